/*
 * Loads an RSD result file marked as carrying PLS data and serves its parts on demand. openFile
 * reads the header, an address table of named block offsets and several index maps through one
 * random-access file; the getters later seek back into that same file, or open result-set files
 * under the tools' temp path. Dataset keys are resolved through _datasetMapping chains before
 * result-set, CLS and bind lookups. Permission tables and record indexes load lazily on first
 * request. getUniverse may copy NLS files into the catalog folder, and clear deletes those copies
 * and closes the file; openFile must run before any getter.
 */
package jet.ie;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.dataengine.api.group.pls.PLSObj;
import jet.dataengine.api.group.pls.PLSProcessor;
import jet.export.ExportAuxInfo;
import jet.ie.io.PJFDataInput;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;
import jet.util.FileUtil;
import jet.util.JFieldValueNLSManager;
import jet.util.JRInterruptedException;
import jet.util.NLSResourceBundleManager;
import jet.util.RAFInputStream;
import jet.util.RAFile;
import jet.util.RandomInputable;

/**
 * This class is used to control loading of an RSD file with PLS data. The steps to load an RSD file include loading dataset, universe and NLS.
 */
public class PRSDLoadControler extends AbstractRSDLoader
{
    /**
     * Address-table key of the block holding the integer status of each dataset, read in openFile.
     */
    public final static String DATASETSTATE = "dataSetState";

    /**
     * The key to name the PLSObj block of the data permission tables
     */
    public final static String DATAPERMTAB = "dataPermTab";

    /**
     * The key to name the PLSObj block of the record indexes
     */
    public final static String RECORDINDEXS = "recordIndex";

    /**
     * Address-table key of the entry where a single UTF resource name is stored.
     */
    private static final String RESOURCE_BLOCK = "resource";

    /**
     * MetaData NLS resource block, read for versions before 133120 other than 132944
     */
    public final static String NLSRESOURCE = "NLSResource";
    /**
     * Maps from dataset key to loaded PLSObj; both stay null until the first matching getter
     * triggers a full load of every entry.
     */
    private Hashtable<String, PLSObj> dataPermTabs, recordIndexs;
    /**
     * Offsets in the RSD file of each dataset's PLS block, filled by openFile and consumed by the
     * lazy loaders.
     */
    private Hashtable<String, Long> dataPermTabAddresses, recordIndexAddresses;
    /**
     * Maps a resolved dataset key to a result-set file name relative to the tools' temp path.
     */
    private Map<String, String> resultSetNames;
    /**
     * Status values keyed by the unresolved dataset key, since getDataSetStatus does not follow
     * _datasetMapping.
     */
    private Map<String, Integer> dataSetStates;
    private String universeFileName;
    /**
     * Alias table: a key may map to another key, and lookups keep following entries until they
     * reach a key with no entry, so A to B and B to C resolves A to C.
     */
    public Map<String, String> _datasetMapping;
    protected IndexInfos _indexInfo;
    protected File _file;
    private String resourceName;
    /**
     * Starts empty so getUniverse's copy loop finds nothing for versions that skip the NLS
     * resource block.
     */
    private Map<String, String> nlsResourcePaths;

    public PRSDLoadControler( String fileName, ExportAuxInfo auxInfo ) {
        super( auxInfo );
        _file = new File( fileName );
        _rsdTools = new RSDTools( _file.getParent( ), auxInfo );
        _fileName = fileName;
        _reportSet = new Hashtable<>( );
        // The header is not read yet, so _isZip holds its default here; openFile repeats this call
        // after loadHeader with the real value.
        _rsdTools.setCompression( _isZip, bufferSize );
        nlsResourcePaths = new Hashtable<String, String>( );
    }

    @Override
    public synchronized void openFile( ) throws VersionException
    {
        try {
            _raf = new RAFile( _fileName, "r" );
            _in = new PJFDataInput( new RAFInputStream( _raf ) );
            // The header must come first because the version number it sets gates which blocks are
            // read below.
            loadHeader( );

            _in.setVersion( _versionNumber );

            _rsdTools.setCompression( _isZip, bufferSize );
            // Right after the header comes the offset of the address table, followed directly by
            // the dataset mapping, so the mapping is read before seeking away.
            long addPoint = _raf.readLong( );
            _datasetMapping = _rsdTools.loadMapInfoForString( _raf );
            _raf.seek( addPoint );
            // Every later seek in this class takes its offset from this name-to-offset table.
            addressTable = readAddressTable( );
            _reportNames = getReportNames( );
            jrReportSet = new JetRptReportSet[_reportNames.length];
            reportSetAddressTable = readSubBlockAddressTableH( "ReportSets" );
            dataPermTabAddresses = readSubBlockAddressTableH( DATAPERMTAB );
            recordIndexAddresses = readSubBlockAddressTableH( RECORDINDEXS );
            resultSetNames = readStringBlock( "ResultSets" );
            _raf.seek( ( addressTable.get( RESOURCE_BLOCK ) ).longValue( ) );
            resourceName = _raf.readUTF( );
            // The NLS resource block is read for versions below 132944 or strictly between 132944
            // and 133120; for example 133000 reads it, while 132944 and 133120 load catalog-level
            // NLS in getUniverse instead.
            if( _versionNumber < 132944 )
            {
                nlsResourcePaths = readStringBlock( NLSRESOURCE );
            }
            else if( _versionNumber > 132944 && _versionNumber < 133120 )
            {
               nlsResourcePaths = readStringBlock( NLSRESOURCE );
            }
            _raf.seek( ( addressTable.get( DATASETSTATE ) ).longValue( ) );
            dataSetStates = _rsdTools.loadMapInfoForInteger( _raf );
            _raf.seek( ( addressTable.get( "Universe" ) ).longValue( ) );
            // The universe name is stored relative to the RSD folder; pathInFolder rejects a name
            // such as "../x.cat" that resolves outside it, and the IOException becomes
            // VersionException 407303.
            String rsdFolder = _file.getParent( ) + File.separator;
            universeFileName = pathInFolder( rsdFolder, rsdFolder + _raf.readUTF( ) );
            _precisions = getPrecisions( );
            _clsInfos = getClsInfos( );

            _permissions = getPermissions( );
            _indexInfo = readIndexInfo( );
            _parameter = getParameters( );
            _rptInfos = loadRptInfo( );
            _dataSetInfo = loadDataSetInfo( );
            // Parameter form data exists from version 131841; the locale exists from 131888 plus
            // the single version 131845, so 131850 has no locale and getUniverse then skips NLS
            // work.
            if( _versionNumber >= 131841 )
            {
                _parameterFormValue = readParameterFormValue( );
                _parameterFormNames = readParameterFormNames( );
            }

            if( _versionNumber >= 131888 || _versionNumber == 131845 )
            {
                _locale = readLocale( );
            }
            if( _versionNumber >= 133120 )
            {
                metaNLS = readMetaNLS( );
            }
        }
        catch( FileNotFoundException e1 )
        {
            if( JRLog.isError( 2 ) )
                JRLog.error( 2, 2407315, e1 );
            throw new VersionException( 407315, new Object[]{
                _fileName
            }, e1 );
        }
        catch( IOException e )
        {
            if( JRLog.isError( 2 ) )
                JRLog.error( 2, 2407303, e );
            throw new VersionException( 407303, e );
        }
    }

    /**
     * Both paths are canonicalized, resolving ".." and symbolic links, then compared element by
     * element with Path.startsWith, so "/a/bc" is not inside "/a/b"; the uncanonicalized path is
     * returned unchanged.
     */
    private static String pathInFolder( String folder, String path ) throws IOException
    {
        if( !new File( path ).getCanonicalFile( ).toPath( ).startsWith( new File( folder ).getCanonicalFile( ).toPath( ) ) )
        {
            throw new IOException( "Path " + path + " is outside of " + folder );
        }
        return path;
    }

  //example: readStringBlock("ResultSets");
    private Map<String, String> readStringBlock( String blockName ) throws VersionException
    {
        // The address-table entry leads to a long, which is the real offset of the map, so reading
        // takes two seeks; the method either returns the loaded map or throws.
        Map<String, String> ret = new Hashtable<String, String>( );
        try {
            _raf.seek( ( addressTable.get( blockName ) ).longValue( ) );
            long add = _raf.readLong( );
            _raf.seek( add );
            ret = _rsdTools.loadMapInfoForString( _raf );
        }
        catch( IOException e )
        {
            if( JRLog.isError( 2 ) )
                JRLog.error( 2, 2407319, e );
            throw new VersionException( 407323, e );
        }
        return ret;
    }

    public synchronized ResultSet getResultSet( int index, String dataSetName ) throws VersionException
    {
        // Dataset keys are built by the tools from the report index and dataset name, then
        // resolved through the alias chain.
        String key = _rsdTools.getKey( index, dataSetName );
        String realKey = "";
        while( _datasetMapping.containsKey( key ) )
        {
            key = _datasetMapping.get( key );
        }
        realKey = key;
        String rsFolder = _rsdTools.tempPath + File.separator;
        String rsName = rsFolder + resultSetNames.get( realKey );
        if( rsName != null && rsName.length( ) > 0 )
        {
            try {
                // Each call opens its own file handle, separate from _raf, and the name must
                // resolve inside the temp folder.
                RandomInputable raf = new RAFile( pathInFolder( rsFolder, rsName ), "r" );
                PJFDataInput in = new PJFDataInput( new RAFInputStream( raf ) );
                return _rsdTools.loadResultSet( in, _versionNumber, _flag );
            }
            catch( JRInterruptedException jie )
            {
                if( JRLog.isError( 2 ) )
                    JRLog.error( 2, 2407304, jie );
                throw jie;
            }
            catch( Exception e )
            {
                if( JRLog.isError( 2 ) )
                    JRLog.error( 2, 2407304, e );
                throw new VersionException( 407304, e );
            }
        }
        else
        {
            throw new VersionException( 407304 );
        }

    }

    @Override
    public synchronized JetUUniverse getUniverse( ) throws VersionException
    {
        // The universe is loaded once and reused until clear resets the field.
        if( _universe != null )
            return _universe;
        else
        {
            try {
                _universe = JetUUniverse.LoadNoCache( universeFileName );
                _universe.setFullFileName( new File( universeFileName ) );
                if( _locale != null )
                {
                // For version 132944 or 133120 and later, catalog NLS data follows the universe
                // name inside the RSD, so the code seeks back and skips the name before reading
                // through _in.
                if( _versionNumber == 132944 || _versionNumber >= 133120 )
                {
                    _raf.seek( ( addressTable.get( "Universe" ) ).longValue( ) );
                    _raf.readUTF( );
                    // The loader receives NLSFiles and the catalog folder; only the first returned
                    // manager is merged into the universe's manager for the locale.
                    JFieldValueNLSManager[] managers = _rsdTools.loadCatalogLevelNLS( _in, new File( universeFileName ).getParent( ) + File.separator,NLSFiles);
                    if( managers != null )
                    {
                        _universe.getNLSManager( _locale ).putContents( managers[0] );
                    }
                }
                else
                {
                    // copy the NLS resource files into the catalog folder
                    String destFolder = new File( universeFileName ).getParent( ) + File.separator;
                    // Older versions store NLS resource paths relative to the RSD folder; each one
                    // is checked with pathInFolder, and the files found for the locale are copied
                    // beside the universe file.
                    Iterator<String> nlsPaths = nlsResourcePaths.values( ).iterator( );
                    while( nlsPaths.hasNext( ) )
                    {
                        String rsdFolder = _file.getParent( ) + File.separator;
                        String path = pathInFolder( rsdFolder, rsdFolder + nlsPaths.next( ) );
                        Map<String, List<File>> nlsFileTable = NLSResourceBundleManager.getNLSResourcePrefixToFileMapping( new File( path ), _locale );
                        Iterator<List<File>> nlsFiles = nlsFileTable.values( ).iterator( );
                        while ( nlsFiles.hasNext() )
                        {
                            List<File> nlsFilesTemp = nlsFiles.next();
                            for ( int i = 0; i < nlsFilesTemp.size(); i ++ )
                            {
                                File nlsFile = nlsFilesTemp.get( i );
                                if ( nlsFile.exists() )
                                {
                                    File dest = new File( destFolder + nlsFile.getName() );
                                    auxInfo.getDiskStore( ).fileUpdated( dest );
                                    FileUtil.copy( nlsFile, dest );
                                    auxInfo.getDiskStore( ).fileUpdated( dest );
                                    // Recording each copy lets clear delete it later through the
                                    // disk store.
                                    NLSFiles.add( dest.getAbsolutePath() );
                                    if (JRLog.isTrace(6))
                                    {
                                        JRLog.trace(6, "A nls property file " + dest.getName() + " is copied to the catalog folder.");
                                    }
                                }
                            }
                        }
                    }
                }

           }
            }catch( JRInterruptedException jie){
				if( JRLog.isError( 2 ) )
					JRLog.error( 2, 2407305, jie );
				throw jie;
			}
            catch( Exception e )
            {
                if( JRLog.isError( 2 ) )
                    JRLog.error( 2, 2407305, e );
                throw new VersionException( 407305, e );
            }
            return _universe;
        }
    }

    /**
     * A missing key makes the unboxing fail; that exception is caught and reported as
     * VersionException 407307.
     */
    public synchronized int getDataSetStatus( int index, String dataSetName ) throws VersionException
    {
        try {
            String key = _rsdTools.getKey( index, dataSetName );
            return ( dataSetStates.get( key ) ).intValue( );
        }
        catch( JRInterruptedException jie )
        {
            if( JRLog.isError( 2 ) )
                JRLog.error( 2, 2407307, jie );
            throw jie;
        }
        catch( Exception e )
        {
            if( JRLog.isError( 2 ) )
                JRLog.error( 2, 2407307, e );
            throw new VersionException( 407307, e );
        }
    }

    public synchronized PLSObj getDataPermTab( int index, String dataSetName ) throws VersionException
    {
        // The first call loads every permission table at once; later calls only look up the map,
        // which returns null for an unknown key.
        if( dataPermTabs == null )
        {
            loadDataPermTabs( );
        }
        String key = _rsdTools.getKey( index, dataSetName );
        return dataPermTabs.get( key );

    }

    public synchronized PLSObj getRecordIndexs( int index, String dataSetName ) throws VersionException
    {
        // Same lazy pattern as getDataPermTab, using the record-index offsets.
        if( recordIndexs == null )
        {
            loadRecordIndexs( );
        }
        String key = _rsdTools.getKey( index, dataSetName );
        return recordIndexs.get( key );

    }

    @Override
    public synchronized JetRptReportSet getReportSet( int index ) throws VersionException
    {
        if( jrReportSet != null )
        {
            // Each report set is built once and marked cached; refer is then called on every
            // request, including the first.
            if( jrReportSet[index] == null )
            {
                jrReportSet[index] = getReportSet( index, false );
                jrReportSet[index].setCached( true );
            }
            jrReportSet[index].refer( );
            // Path and full file name are reset on each call to the universe's folder, so
            // universeFileName must already be set by openFile.
            String path = new File( universeFileName ).getParent( );
            jrReportSet[index].setPath( path );
            jrReportSet[index].setFullFileName( path + File.separator + jrReportSet[index].getInstName( ) );
            return jrReportSet[index];
        }
        // Null is returned only while openFile has not created the array.
        return null;
    }

    @Override
    public synchronized CLSInfo getCLSInfos( int index, String datasetName )
    {
        // Null means no CLS information was loaded; otherwise the key is resolved through the
        // alias chain like result sets.
        if( _clsInfos == null )
        {
            return null;
        }
        String key = _rsdTools.getKey( index, datasetName );
        String realKey = "";
        while( _datasetMapping.containsKey( key ) )
        {
            key = _datasetMapping.get( key );
        }
        realKey = key;
        return ( ( CLSInfo )( ( Hashtable )_clsInfos.getSrc( ) ).get( realKey ) );
    }

    private IndexInfos readIndexInfo( ) throws VersionException
    {
        // If the file has no IndexInfo entry, the null pointer fails on unboxing and is reported
        // as VersionException 407322.
        Long pointer = addressTable.get( "IndexInfo" );
        try {
            _raf.seek( pointer );
            IndexInfos indexInfo = new IndexInfos( );
            indexInfo.setInfos( _rsdTools.loadIdxInfoForVrctor( _raf ) );
            return indexInfo;
        }
        catch( JRInterruptedException jie )
        {
            if( JRLog.isError( 2 ) )
                JRLog.error( 2, 2407318, jie );
            throw jie;
        }
        catch( Exception e )
        {
            if( JRLog.isError( 2 ) )
                JRLog.error( 2, 2407318, e );
            throw new VersionException( 407322, e );
        }
    }

    /**
     * Gets the index information stored to the disk
     * 
     * @return indexinfo
     * @throws VersionException
     */
    public synchronized IndexInfos getIndexInfo( ) throws VersionException
    {
        return _indexInfo;
    }

    @Override
    public synchronized String[][] getBindInfo( int index, String dataSetName ) throws VersionException
    {
        // Bind info is reread from the file on every call rather than cached, so each call moves
        // _raf's position.
        Long pointer = addressTable.get( "BindInfo" );
        try {
            _raf.seek( pointer );
            Hashtable<String, String[][]> bindInfos = _rsdTools.loadBindInfo( _raf );
            String key = _rsdTools.getKey( index, dataSetName );
            String realKey = "";
            while( _datasetMapping.containsKey( key ) )
            {
                key = _datasetMapping.get( key );
            }
            realKey = key;
            return bindInfos.get( realKey );
        }
        catch( IOException e )
        {
            if( JRLog.isError( 2 ) )
                JRLog.error( 2, 2407314, e );
            throw new VersionException( 407314, e );
        }
    }

    private void loadDataPermTabs( ) throws VersionException
    {
        try {
            // Each dataset's offset is visited in turn and its PLS block is loaded from the shared
            // file together with the aux disk store.
            Enumeration<String> keys = dataPermTabAddresses.keys( );
            dataPermTabs = new Hashtable<String, PLSObj>( );
            while( keys.hasMoreElements( ) )
            {
                String dataSetName = keys.nextElement( );
                _raf.seek( ( dataPermTabAddresses.get( dataSetName ) ).longValue( ) );
                dataPermTabs.put( dataSetName, PLSProcessor.load( _raf, auxInfo.getDiskStore( ) ) );
            }
        }
        catch( JRInterruptedException jie )
        {
            if( JRLog.isError( 2 ) )
                JRLog.error( 2, 2407316, jie );
            throw jie;
        }
        catch( Exception e )
        {
            if( JRLog.isError( 2 ) )
                JRLog.error( 2, 2407316, e );
            throw new VersionException( 407320, e );
        }
    }
    private void loadRecordIndexs( ) throws VersionException
    {
        try {
            // Mirrors loadDataPermTabs, with its own message codes 2407317 and 407321.
            recordIndexs = new Hashtable<String, PLSObj>( );
            Enumeration<String> keys = recordIndexAddresses.keys( );
            while( keys.hasMoreElements( ) )
            {
                String dataSetName = keys.nextElement( );
                _raf.seek( ( recordIndexAddresses.get( dataSetName ) ).longValue( ) );
                recordIndexs.put( dataSetName, PLSProcessor.load( _raf, auxInfo.getDiskStore( ) ) );
            }
        }
        catch( JRInterruptedException jie )
        {
            if( JRLog.isError( 2 ) )
                JRLog.error( 2, 2407317, jie );
            throw jie;
        }
        catch( Exception e )
        {
            if( JRLog.isError( 2 ) )
                JRLog.error( 2, 2407317, e );
            throw new VersionException( 407321, e );
        }
    }

    @Override
    protected void loadHeader( ) throws VersionException
    {
        try {
            // The header layout is an exact flag string, an int version, an ignored long and
            // string, then, from version 131329, a zip flag and an id.
            _flag = _raf.readUTF( );
            if( !_flag.equals( "DHTML Result With PLS" ) )
            {
                if( JRLog.isError( 2 ) )
                    JRLog.error( 2, 2407315 );
                throw new VersionException( 407319 );
            }
            _versionNumber = _raf.readInt( );// read int
            _raf.readLong( ); // dummy
            _raf.readUTF( ); // dummy
            // Example: version 131328 reads neither field and forces _isZip to false, so no
            // compression is applied.
            if( _versionNumber >= 131329 )
            {
                _isZip = _raf.readBoolean( );
                _id = _raf.readUTF( );
            }
            else
            {
                _isZip = false;
            }
        }
        catch( IOException e )
        {
            if( JRLog.isError( 2 ) )
                JRLog.error( 2, 2407302, e );
            throw new VersionException( 407302, e );
        }
    }

    @Override
    public synchronized void clear( ) throws IOException
    {
        // Lookup tables are nulled or emptied, so getters called after clear fail or find nothing.
        _rsdTools = null;
        _reportNames = null;
        _universe = null;
        if( addressTable != null )
        {
            addressTable.clear( );
            addressTable = null;
        }
        if( reportSetAddressTable != null )
        {
            reportSetAddressTable.clear( );
            reportSetAddressTable = null;
        }
        if( resultSetNames != null )
        {
            resultSetNames.clear( );
            resultSetNames = null;
        }
        universeFileName = null;
        if( _permissions != null )
            _permissions.clear( );
        if( _precisions != null )
            _precisions.clear( );
        if( _clsInfos != null )
            _clsInfos.clear( );
        if( dataSetStates != null )
            dataSetStates.clear( );
        if( _datasetMapping != null )
        {
            _datasetMapping.clear( );
        }
        if( recordIndexAddresses != null )
        {
            recordIndexAddresses.clear( );
        }

        if( dataPermTabAddresses != null )
        {
            dataPermTabAddresses.clear( );
        }

        if( dataPermTabs != null )
        {
            dataPermTabs.clear( );
        }

        if( recordIndexs != null )
        {
            recordIndexs.clear( );
        }
        if( nlsApplyParam != null )
        {
            nlsApplyParam = null;
        }
        if( metaNLS != null )
        {
            metaNLS = null;
        }
        // delete the copied nls resource files
        if( NLSFiles != null )
        {
            // Each copied NLS file that still exists is deleted through the disk store, and the
            // list is then dropped so a repeated clear skips this step.
            String filename;
            File file;
            for( int i = 0; i < NLSFiles.size( ); i++ )
            {
                filename = NLSFiles.get( i );
                file = new File( filename );
                if( file.exists( ) )
                {
                    auxInfo.getDiskStore( ).delete( file );
                }
            }
            NLSFiles.clear( );
            NLSFiles = null;
        }
        // The shared file handle is closed last, after all in-memory state has been released.
        if( _raf != null )
        {
            _raf.close( );
        }
    }
}
