/*
 * Builds a block-structured RST file on disk through the aux info's disk store, writing sections
 * in the order callers invoke them. setFileName must come first: it replaces any existing file,
 * opens the random-access output and writes the tag and header, and every other method writes
 * through that output. Map info, attach info and the zip flag are appended as they are set. Each
 * setCommunicators call appends one length-prefixed block and records its start address by report
 * and view name. saveRSTFile writes the address table, patches its location into a slot reserved
 * before the first block, appends the NLS data and closes the file.
 */
package jet.ie;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

import jet.datastream.Communicator;
import jet.export.ExportAuxInfo;
import jet.ie.io.FileBlockOutputStream;
import jet.ie.io.PJFDataOutput;
import jet.rptengine.JCommunicator;
import jet.security.PageFilter;
import jet.util.JRInterruptedException;
import jet.util.RAFile;

public class RSTBlockSaveController extends AbstractRSTExporter
{
	private boolean fileNameSet = false;
	private PJFDataOutput blockOutput = null;
	private RAFile rafile;
	/**
	 * File offset of the 8-byte placeholder that saveRSTFile overwrites with the address table's
	 * position; set once, before the first block.
	 */
	private long addressTablePointer;
	/**
	 * Maps each report/view key to the offset where its block's length prefix starts; a repeated
	 * key keeps only the latest address.
	 */
	private Hashtable blockAddresses = new Hashtable();
	private boolean firstCommunicator = true;
	private File rstFile;

	public RSTBlockSaveController(String rstName, ExportAuxInfo auxInfo) throws VersionException
	{
		super( auxInfo );
		setFileName( rstName );
	}

	public RSTBlockSaveController(ExportAuxInfo auxInfo)
	{
		super( auxInfo );
	}

	@Override
	public void setFileName(String rstFileName) throws VersionException
	{
		if( JRLog.isTrace(4) )
		{
			JRLog.trace(4, this + ": set file name of block RST file: " + rstFileName);
		}
		super.setFileName(rstFileName);

		// Only the first call opens the file; a later call throws.
		if(!fileNameSet){
			try
			{

				rstFile = new File(_fileName);
				// An existing file is removed through the disk store before a fresh one is created
				// in its place, so no old content remains.
				if (rstFile.exists())
				{
					auxInfo.getDiskStore().delete(rstFile);
				}
				rstFile = auxInfo.getDiskStore().createFile(_fileName);
				rafile = new RAFile( rstFile, "rw" );
				blockOutput = new PJFDataOutput(new FileBlockOutputStream( rafile ) );
					
				blockOutput.write( PJF_TAG );
				//save the header
				writeHeader( blockOutput );

			}
			catch(IOException e)
			{
				if( JRLog.isError(2) )
				{
					JRLog.error(2, e);
				}
			}
			catch (OutOfSpaceException e)
			{
				if (JRLog.isError(2))
				{
					JRLog.error(2, e);
				}
				throw new VersionException(e);
			}
			fileNameSet = true;
		}else{
			throw new RuntimeException("The rst filename has been set!");
		}
	}

	public void setReportInfos( Map mapInfo )
	{
		super.setReportInfos(mapInfo);
		if(_mapInfo != null)
		{
			try
			{
				rstTool.writeMapInfo( _mapInfo, blockOutput);
			}
			catch(IOException e)
			{
				if( JRLog.isError(2) )
				{ JRLog.error(2, e); }
			}
		}else{
			if( JRLog.isError(2) )
			{ JRLog.error(2, 2407001); }
		}
	}

	public void setReportAttachInfos( Map attachInfo )
	{
		super.setReportAttachInfos(attachInfo);
		try
		{
			if(_attachInfo != null)
			{
				rstTool.writeMapInfo( _attachInfo, blockOutput);
			}
			else
			{
				if( JRLog.isError(2) )
				{ JRLog.error(2, 2407001); }
			}
		}
		catch(IOException e)
		{
			if( JRLog.isError(2) )
			{ JRLog.error(2, 2407005); }
		}
	}

	public void zipRST(boolean isZip)
	{
		super.zipRST(isZip);
		try
		{
			// Written as one boolean at the current position, so its place in the file depends on
			// when this is called relative to the info maps.
			blockOutput.writeBoolean(_isZipRst);
		}
		catch(IOException e)
		{
			if( JRLog.isError(2) )
			{ JRLog.error(2, 2407005); }
		}

	}

	public synchronized void setCommunicators(String rptName, String rptViewName, Communicator comm) throws VersionException
	{
		JCommunicator jcomm;
		try
		{
			if( JRLog.isTrace(4) )
			{
				JRLog.trace(4, this + ": begin write Communicator of block RST file: " + comm);
			}

			// Checked before anything is written, so a stopped communicator leaves no partial
			// block or table slot behind.
			if(((comm.isBeStopping())))
			{
				if( JRLog.isTrace(4) )
				{
					JRLog.trace(4, "comm is stop when write communicator" + comm);
				}
				throw new JRInterruptedException();
			}

			// The placeholder is written once, ahead of the first block, so it always sits before
			// all block data.
			if (firstCommunicator) {
				addressTablePointer = blockOutput.getPosition();
				blockOutput.writeLong(0L);
				firstCommunicator = false;
			}

			// Each name is prefixed by its length so distinct pairs can't collide: "a","bc" gives
			// "1a2bc" while "ab","c" gives "2ab1c".
			String key = rptName.length() + rptName + rptViewName.length() + rptViewName;
			blockAddresses.put(key, new Long(blockOutput.getPosition()));

			if(comm instanceof PageFilter)
			{
				jcomm = new ConvertToJCommunicator((PageFilter)comm);
			}
			else
				jcomm = (JCommunicator)comm;
			
			RSTBlockWriter blockWriter = new RSTBlockWriter(jcomm, _isZipRst, allNLSManagers, allNLSMaps);
			blockWriter.setCatalogPath(_catalogPath);

			// Same position as the address stored in the table above, so a table entry points at
			// the block's length prefix.
			long blockStartAddress = blockOutput.getPosition();
			blockOutput.writeLong(0);
			blockWriter.write(blockOutput);
			long blockEndAddress = blockOutput.getPosition();
			// The size leaves out the 8 bytes of the length prefix: prefix at 100, end at 160
			// gives 52.
			long blockSize = blockEndAddress - blockStartAddress - 8;
			// Back-patching needs the seekable file output; returning to the end keeps later
			// writes appending.
			blockOutput.seek(blockStartAddress);
			blockOutput.writeLong(blockSize);
			blockOutput.seek(blockEndAddress);
			// Registers this block's field NLS managers under its key; saveRSTFile later writes
			// them with the other NLS data.
			addNLSManagers(key, jcomm.getfieldNlsManagers());
			if( JRLog.isTrace(4) )
			{
				JRLog.trace(4, this + ": end write Communicator of block RST file: " + comm);
			}
		}
		catch(JRInterruptedException jie)
		{
			if( JRLog.isError(2) )
			{
				JRLog.error(2, 2407004, jie);
			}
			throw jie;
		}
		catch(Exception e)
		{
			if( JRLog.isError(2) )
			{
				JRLog.error(2, 2407004, e);
			}
			throw new VersionException(407004, e);
		}
	}

	public void saveRSTFile()throws VersionException
	{
		try
		{
			long addressTableAddress = blockOutput.getPosition();
			blockOutput.writeInt( blockAddresses.size() );

			// Hashtable enumeration order is unspecified, so table entries need not follow block
			// order; each entry is a UTF key followed by its long address.
			Enumeration keys = blockAddresses.keys();
			while( keys.hasMoreElements() )
			{
				String key = (String)keys.nextElement();
				long address = ( (Long)blockAddresses.get( key ) ).longValue();
				
				blockOutput.writeUTF( key );
				blockOutput.writeLong( address );
			}

			// The table's start is written into the slot reserved at the first block, then the
			// position is restored so the NLS data follows the table.
			long currentPointer = blockOutput.getPosition();
			blockOutput.seek( addressTablePointer );
			blockOutput.writeLong( addressTableAddress );
			blockOutput.seek( currentPointer );

			rstTool.writeNLSManagers( blockOutput, allNLSManagers ,mainNLSManagerIndices);
			rstTool.writeNLSMaps( blockOutput, allNLSMaps );

			rafile.close();
			blockOutput.close();
			
			// The disk store is notified only after both the file and the stream are closed.
			auxInfo.getDiskStore().fileUpdated(rstFile);

			if( JRLog.isTrace(4) )
			{
				JRLog.trace(4, this + ": Finished save block RST file.");
			}
		}
		catch(IOException e)
		{
			if( JRLog.isError(2) )
			{ JRLog.error(2, 2407002); }
			throw new VersionException(407002, e);
		} catch (OutOfSpaceException e)
		{
			if (JRLog.isError(2))
			{
				JRLog.error(2, e);
			}
			throw new VersionException(e);
		}
	}

	/**
	 * Writes an int, a long and an int, 16 bytes in total, right after the tag.
	 */
	private void writeHeader( DataOutput out ) throws IOException
	{
		out.writeInt( 265728 );
		out.writeLong( 1311768467294899695L );
		out.writeInt( 4386 );
	}
}
