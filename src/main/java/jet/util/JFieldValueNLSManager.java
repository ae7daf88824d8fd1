/*
 * Keeps NLS resource bundles for one base folder and locale, keyed by file prefix, and saves or
 * restores sets of such managers as a zip archive of Java-serialized entries. Lookups go through
 * loadResourceBundle. With a cache size of 0 it reloads from file on every call; otherwise it
 * keeps up to cacheSize bundles in memory with least-recently-used eviction, and evicted prefixes
 * move to unloadedPrefixes. A self-defined mapping bundle sits in the same map under a reserved
 * key and is never in the LRU list. A fair read/write lock guards the state, and LRU changes made
 * under the read lock are serialized by synchronizing on recentPrefixes. writeFieldValueNLSManager
 * merges managers that share folder and locale into one saved manager per group;
 * readFieldValueNLSManager rebuilds them from allow-listed classes and returns one shared instance
 * per group.
 */
package jet.util;

import com.mirevo.util.JRLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import jet.util.nls.NLSBundle;
import jet.util.nls.NLSValue;

/**
 * Use to manage all NLS file for given Folder and Locale
 * System property:
 * The cache size is read from "FVManager.CacheSize";
 * a cache size of 0 means the cache is not used
 */
public class JFieldValueNLSManager {
    /**
     * Replaces the stored base folder when readManagerEntries reads an archive whose first entry
     * has the legacy name.
     */
    public static final String BASEDIR_BEFOREV12 = "FVNLS";
    public static final String CATEGORY_FIELD_VALUE = "FIELD_VALUE";
    // ---
    private static final int VERSION_LEGACY = 0;
    /**
     * Version codes are chosen in readFieldValueNLSManager from the first zip entry's name. Only
     * the legacy code, 0, changes how readManagerEntries builds a manager.
     */
    private static final int VERSION_CURRENT = 1;
    /**
     * Recognised when reading but never written; the writer always uses CURRENT_ENTRY_NAME.
     */
    private static final String LEGACY_ENTRY_NAME = "DataMappingNLSManager";

    /**
     * Name of the header entry that writeFieldValueNLSManager puts first in every archive it
     * writes.
     */
    private static final String CURRENT_ENTRY_NAME = "DataMappingNLSManager1D1";
    /**
     * Allow-list for newStoredObjectInputStream. The header holds boxed Integers, whose superclass
     * Number is resolved too. Manager entries hold a Locale and a String, and content entries hold
     * a Hashtable of String to Properties. Any new type written to these entries must be added
     * here, or reading it fails.
     */
    private static final List<String> STORED_CLASS_NAMES = Arrays.asList(
            "java.lang.Integer", "java.lang.Number", "java.lang.String",
            "java.util.Locale", "java.util.Hashtable", "java.util.Properties");
    // ---
    private static ObjectInputStream newStoredObjectInputStream(InputStream _in) throws IOException {
        // Checks every class descriptor in the stream before it is loaded, so a stored entry can
        // only yield the listed types.
        return new ObjectInputStream(_in) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass _desc) throws IOException, ClassNotFoundException {
                String _className = _desc.getName();
                // Names are compared exactly, so a subclass of a listed type is rejected too.
                if (!STORED_CLASS_NAMES.contains(_className)) {
                    // Thrown before super.resolveClass runs, so the rejected class is never
                    // loaded.
                    throw new InvalidClassException(_className, "Unexpected class in stored NLS content");
                }
                return super.resolveClass(_desc);
            }
        };
    }
    // ---
    private static List<List<Integer>> groupManagersByKey(JFieldValueNLSManager[] _managers) {
        // first need to create a map by groups
        Map<KeyForGroup, List<Integer>> _grpIdx = new HashMap<KeyForGroup, List<Integer>>();
        // Builds one index list per folder/locale key. For example, managers at indexes 0 and 2 on
        // "/x/" with locale en, and index 1 on "/y/" with en, give the lists [0,2] and [1].
        for (int _ix=0; _ix<_managers.length; _ix++) {
            JFieldValueNLSManager _m = _managers[_ix];
            // KeyForGroup compares locales ignoring case and folders through File.equals, so the
            // grouping follows those rules, not plain string equality.
            KeyForGroup _key = new KeyForGroup(_m.baseFolder, _m.locale);
            List<Integer> _idxVec = _grpIdx.get(_key);
            if (_idxVec == null) {
                _idxVec = new Vector<Integer>();
            }
            _idxVec.add(_ix);
            _grpIdx.put(_key, _idxVec);
        }
        // now construct the list of idx's
        List<List<Integer>> _retList = new LinkedList<List<Integer>>(_grpIdx.values());
        _grpIdx.clear();
        return _retList;
    }
    // ---
    private static int mergeGroupPrefixes(List<Integer> _idxArray, JFieldValueNLSManager[] _managers) throws JRInterruptedException {
        // first we need to find the master manager from which all others will need to be copied to
        int _maxSize = 0;
        // Starting from the first index means a group whose managers hold no prefixes still gets a
        // valid master.
        int _fullIdx = _idxArray.get(0);
        for (int _ix=0; _ix<_idxArray.size(); _ix++) {
            int _idx = _idxArray.get(_ix);
            int _curSize = _managers[_idx].bundles.size() + _managers[_idx].unloadedPrefixes.size();
            // A strict comparison keeps the earliest manager on a tie in prefix count (in-memory
            // plus unloaded).
            if (_maxSize < _curSize) {
                _maxSize = _curSize;
                _fullIdx = _idx;
            }
        }
        // now merge it
        List<String> _fList = _managers[_fullIdx].getManagedNLSFilePrefixes();
        for (int _ix=0; _ix<_idxArray.size(); _ix++) {
            int _idx = _idxArray.get(_ix);
            if (_idx != _fullIdx) {
                List<String> _cList = _managers[_idx].getManagedNLSFilePrefixes();
                for (int _cIdx=0; _cIdx<_cList.size(); _cIdx++) {
                    // Only prefix names move across. A prefix held only by another manager is
                    // appended to the master's unloadedPrefixes, so writeManagerEntries later
                    // reloads its content from files under the master's folder. For example,
                    // master {a, b} and other {b, c} leave the master with c added as unloaded.
                    if (_fList.contains(_cList.get(_cIdx)) == false) {
                        _managers[_fullIdx].unloadedPrefixes.add(_cList.get(_cIdx));
                        _fList.add(_cList.get(_cIdx));
                    }
                }
            }
        }
        // The master is changed in place; its index is what gets saved for the whole group.
        return _fullIdx;
    }
    // ---
    private static byte[] readZipEntryBytes(ZipInputStream _zipIn) throws IOException {
        ByteArrayOutputStream _byteOut = new ByteArrayOutputStream();
        byte[] _buffer = new byte[1024];
        int _len = 0;
        // Reads until ZipInputStream reports the end of the current entry with -1, so exactly one
        // entry's bytes are returned.
        while ((_len=_zipIn.read(_buffer, 0, 1024)) >= 0) {
            _byteOut.write(_buffer, 0, _len);
        }
        _byteOut.flush();
        return _byteOut.toByteArray();
    }
    // ---
    public static void writeFieldValueNLSManager(JFieldValueNLSManager[] _managers, OutputStream _outputStream) throws IOException, JRInterruptedException {
        // Per-manager group number; together with _saveIdx it lets the reader map every input slot
        // back to a shared instance.
        int _saveLen = _managers.length;
        int[] _contentIdx = new int[_saveLen];  // first we out the content
        List<List<Integer>> _group = groupManagersByKey(_managers);
        int[] _saveIdx = new int[_group.size()];
        for (int _gIdx=0; _gIdx < _group.size(); _gIdx++) {
            List<Integer> _idxList = _group.get(_gIdx);
            // Merging must finish before anything is written, because writeManagerEntries reads
            // the master's enlarged unloadedPrefixes.
            _saveIdx[_gIdx] = mergeGroupPrefixes(_idxList, _managers);
            for (int _iIdx=0; _iIdx < _idxList.size(); _iIdx++) {
                int _idx = _idxList.get(_iIdx);
                _contentIdx[_idx] = _gIdx;
            }
        }
        // ---
        ByteArrayOutputStream _byteOut = new ByteArrayOutputStream();
        ObjectOutputStream dos = null;
        try {
            dos = new ObjectOutputStream(_byteOut);
            // The counts are written as boxed Integer objects, which is why the reader casts to
            // Integer and the allow-list includes Integer and Number. If the groups come out as
            // [[0,2],[1]], the header holds 3, 0, 1, 0, 2.
            dos.writeObject(_managers.length);
            for (int _i=0; _i < _managers.length; _i++) {
                dos.writeObject(_contentIdx[_i]);
            }
            dos.writeObject(_saveIdx.length);
            dos.flush();
            // Closing and nulling here keeps the finally block from closing the object stream a
            // second time.
            dos.close();
            dos = null;
            _byteOut.flush();
            byte[] _res = _byteOut.toByteArray();

            ZipOutputStream _zipOut = new ZipOutputStream(_outputStream);
            // The header entry must be first, because the reader decides the version from the
            // first entry's name.
            _zipOut.putNextEntry(new ZipEntry(CURRENT_ENTRY_NAME));
            _zipOut.write(_res);
            _zipOut.flush();
            _zipOut.closeEntry();
            // --- write managers
            for (int _i=0; _i < _saveIdx.length; _i++) {
                // Group i's entries are all prefixed "i/", matching the group numbers stored in
                // the header.
                writeManagerEntries(_managers[_saveIdx[_i]], _zipOut, String.valueOf(_i));
            }
        }
        finally {
            // Close failures are swallowed, so they cannot replace an exception thrown in the try
            // block.
            if (dos != null) {try {try {dos.close(); dos = null;} catch (Throwable _x) {dos = null;}} catch (Throwable _xx) {dos = null; throw _xx;}}
            if (_byteOut != null) {try {try {_byteOut.close(); _byteOut = null;} catch (Throwable _x) {_byteOut = null;}} catch (Throwable _xx) {_byteOut = null; throw _xx;}}
        }
    }
    // ---
    private static void writeManagerEntries(JFieldValueNLSManager _manager, ZipOutputStream _zipOut, String _grpStr) throws IOException {
        ByteArrayOutputStream _byteOut = new ByteArrayOutputStream();
        ObjectOutputStream dos = null;
        try {
            dos = new ObjectOutputStream(_byteOut);
            // Holds only the stream header written by the ObjectOutputStream constructor. Every
            // later entry is rebuilt as this header plus its objects, so the reader can open each
            // entry with a fresh ObjectInputStream.
            byte[] _baosHeader = _byteOut.toByteArray();
            // ---
            int _size = _manager.unloadedPrefixes.size();
            // Chunk size is min(5, cacheSize), or 5 when caching is off. _part is size/chunk + 2,
            // giving size/chunk + 1 numbered chunk entries after entry 0. With 12 unloaded
            // prefixes and chunk 5, entries 1, 2 and 3 hold indexes 0-4, 5-9 and 10-11. With 10
            // prefixes, entry 3 is written with an empty table.
            int _partMin = Math.min(5, _manager.cacheSize);
            if (_partMin <= 0) {_partMin = 5;}
            int _part = (_size / _partMin) + 1 + 1;
            // ---
            Hashtable<String, Properties> _storageHash = new Hashtable<String, Properties>(_partMin);
            dos.writeObject(_manager.locale);
            dos.writeObject(_manager.baseFolder);
            dos.flush();
            byte[] _res = _byteOut.toByteArray();
            // The reader takes the text before "/JFieldValueNLSManager" as the group; this entry
            // must come before the group's numbered entries.
            _zipOut.putNextEntry(new ZipEntry(_grpStr + "/" + "JFieldValueNLSManager"));
            _zipOut.write(_res);
            _zipOut.flush();
            _zipOut.closeEntry();
            // --- have not to use the thread to make the recently used chagnged
            Iterator<Map.Entry<String, NLSResourceBundle>> _it = _manager.bundles.entrySet().iterator();
            while (_it.hasNext()) {
                Map.Entry<String, NLSResourceBundle> _entry = _it.next();
                String _key = _entry.getKey();
                NLSResourceBundle _bundle = _entry.getValue();
                _storageHash.put(_key, _bundle.buildAFullContents());
            }
            // ---
            dos.reset();
            _byteOut.reset();
            _byteOut.write(_baosHeader);
            dos.writeObject(_storageHash);
            dos.flush();
            _res = _byteOut.toByteArray();
            // Entry 0 holds every in-memory bundle of this manager as prefix to full Properties.
            _zipOut.putNextEntry(new ZipEntry(_grpStr + "/" + 0));
            _zipOut.write(_res);
            _zipOut.flush();
            _zipOut.closeEntry();
            _storageHash.clear();
            // ---
            for (int _pIdx=1; _pIdx < _part; _pIdx++) {
                // Chunk p covers unloaded indexes from (p-1)*chunk up to, but not including,
                // min(p*chunk, size).
                int _mcIdx = Math.min(_pIdx * _partMin, _size);
                for (int _cIdx=(_pIdx-1) * _partMin; _cIdx < _mcIdx; _cIdx++) {
                    String _key = _manager.unloadedPrefixes.get(_cIdx);
                    NLSResourceBundle _bundle = NLSResourceBundleManager.newDataMappingNLSBundle(_manager.locale);
                    try {
                        // A failed load is only logged; the bundle is still stored, so the prefix
                        // keeps its place in the archive.
                        NLSResourceBundleManager.resetDataMappingNLSBundle(_bundle, _manager.baseFolder, _key, _manager.locale);
                    } catch (IOException _iex) {
                        if (JRLog.isError(2)) {
                            JRLog.error(2, 2210600, _iex.getMessage());
                        }
                    }
                    _storageHash.put(_key, _bundle.buildAFullContents());
                }
                _byteOut.reset();
                _byteOut.write(_baosHeader);
                // Here the reset marker follows the header inside the entry. ObjectInputStream
                // accepts it before the table, so these entries read back like entry 0.
                dos.reset();
                dos.writeObject(_storageHash);
                dos.flush();
                _res = _byteOut.toByteArray();
                _zipOut.putNextEntry(new ZipEntry(_grpStr + "/" + _pIdx));
                _zipOut.write(_res);
                _zipOut.flush();
                _zipOut.closeEntry();
                // Cleared so each chunk entry holds only its own prefixes.
                _storageHash.clear();
            }
        } finally {
            if (dos != null) {try {try {dos.close(); dos = null;} catch (Throwable _x) {dos = null;}} catch (Throwable _xx) {dos = null; throw _xx;}}
            if (_byteOut != null) {try {try {_byteOut.close(); _byteOut = null;} catch (Throwable _x) {_byteOut = null;}} catch (Throwable _xx) {_byteOut = null; throw _xx;}}
        }
    }
    // ---
    public static JFieldValueNLSManager[] readFieldValueNLSManager(InputStream _inputStream) throws IOException, ClassNotFoundException {
        ZipInputStream _zipIn = new ZipInputStream(_inputStream);
        ZipEntry _entry = _zipIn.getNextEntry();
        String _name = _entry.getName();
        int _version = VERSION_LEGACY;
        // An archive whose first entry has neither known name is refused outright.
        if (_name.equals(LEGACY_ENTRY_NAME)) {
            _version = VERSION_LEGACY;
        } else if (_name.equals(CURRENT_ENTRY_NAME)) {
            _version = VERSION_CURRENT;
        } else {
            throw new UnsupportedOperationException("This is build on inner-test version. Does not supported now");
        }
        // The whole header entry is buffered before the zip stream moves on to the manager
        // entries.
        byte[] _contents = readZipEntryBytes(_zipIn);
        _zipIn.closeEntry();
        // ---
        ByteArrayInputStream _bais = new ByteArrayInputStream(_contents);
        ObjectInputStream _objIn = null;
        int _total = 0;
        int _saved = 0;
        int[] _contentIdx = null;
        try {
            _objIn = newStoredObjectInputStream(_bais);
            // Reads in the writer's order: manager count, one group number per manager, then group
            // count.
            _total = (Integer) _objIn.readObject();
            _contentIdx = new int[_total];
            for (int _i = 0; _i < _total; _i++) {
                _contentIdx[_i] = (Integer) _objIn.readObject();
            }
            _saved = (Integer) _objIn.readObject();
        } finally {
            if (_objIn != null) {try {try {_objIn.close(); _objIn = null;} catch (Throwable _x) {_objIn = null;}} catch (Throwable _xx) {_objIn = null; throw _xx;}}
            if (_bais != null) {try {try {_bais.close(); _bais = null;} catch (Throwable _x) {_bais = null;}} catch (Throwable _xx) {_bais = null; throw _xx;}}
        }
        // ---
        List<JFieldValueNLSManager> _managerList = new Vector<JFieldValueNLSManager>(_saved);
        // Managers are appended in group order, so a manager's position in _managerList equals the
        // group number stored in the header.
        readManagerEntries(_zipIn, _managerList, _version);
        // ---
        JFieldValueNLSManager[] _retManagers = new JFieldValueNLSManager[_total];
        for (int _i = 0; _i < _total; _i++) {
            // Managers from one group receive the same instance, not copies. A change through one
            // slot is seen through the others.
            _retManagers[_i] = _managerList.get(_contentIdx[_i]);
        }
        _managerList.clear();
        _managerList = null;
        return _retManagers;
    }
    // ---
    @SuppressWarnings("unchecked")
    private static void readManagerEntries(ZipInputStream _zipIn, List<JFieldValueNLSManager> _storedList, int version) throws IOException, ClassNotFoundException {
        ZipEntry _entry = null;
        String _entryName = null;
        // Starts as a value no numbered group name equals, so the first entry is handled as a
        // manager header.
        String _grpStr = "$DATAMAPPING$";
        int _keyIdx = -1;
        // ---
        ConcurrentHashMap<String, NLSResourceBundle> _preLoading = null;
        // ---
        while ((_entry=_zipIn.getNextEntry()) != null) {
            _entryName = _entry.getName();
            _keyIdx = _entryName.indexOf("/");
            // Group part of the entry name, the text before the first "/".
            String _curGrpStr = _entryName.substring(0, _keyIdx);
            // A change of group means a new manager; entries must come in writer order, each
            // group's manager entry before its numbered content entries.
            if (_curGrpStr.equals(_grpStr) == false) {
                _keyIdx = _entryName.indexOf("/JFieldValueNLSManager");
                // The first entry of a new group must be its manager entry; anything else ends the
                // read.
                if (_keyIdx <= 0) {
                    throw new ClassNotFoundException("Can not create JFieldVauleNLSManager");
                }
                _grpStr = _entryName.substring(0, _keyIdx);
                byte[] _contents = readZipEntryBytes(_zipIn);
                _zipIn.closeEntry();
                // ---
                ByteArrayInputStream _bais = new ByteArrayInputStream(_contents);
                ObjectInputStream _objIn = null;
                try {
                    _objIn = newStoredObjectInputStream(_bais);
                    Locale _locale = (Locale) _objIn.readObject();
                    String _baseFolder = (String) _objIn.readObject();
                    // Legacy archives discard the stored folder and use BASEDIR_BEFOREV12 instead.
                    if (version == 0) {
                        _baseFolder = JFieldValueNLSManager.BASEDIR_BEFOREV12;
                    }
                    // The fresh map becomes the new manager's bundles through the private
                    // constructor. Content entries that follow fill this map directly, so they
                    // always land in the most recent manager.
                    _preLoading = new ConcurrentHashMap<String, NLSResourceBundle>();
                    JFieldValueNLSManager _manager = new JFieldValueNLSManager(_baseFolder, _locale, _preLoading);
                    _storedList.add(_manager);
                } finally {
                    if (_objIn != null) {try {try {_objIn.close(); _objIn = null;} catch (Throwable _x) {_objIn = null;}} catch (Throwable _xx) {_objIn = null; throw _xx;}}
                    if (_bais != null) {try {try {_bais.close(); _bais = null;} catch (Throwable _x) {_bais = null;}} catch (Throwable _xx) {_bais = null; throw _xx;}}
                }
            } else {
                byte[] _contents = readZipEntryBytes(_zipIn);
                _zipIn.closeEntry();
                // ---
                ByteArrayInputStream _bais = new ByteArrayInputStream(_contents);
                ObjectInputStream _objIn = null;
                Hashtable<String, Properties> _table = null;
                try {
                    _objIn = newStoredObjectInputStream(_bais);
                    // Bundles that were unloaded at write time come back in memory as well. A
                    // restored manager starts with an empty unloadedPrefixes list and every stored
                    // prefix in bundles.
                    _table = (Hashtable<String, Properties>) _objIn.readObject();
                    Iterator<Map.Entry<String, Properties>> _it = _table.entrySet().iterator();
                    while (_it.hasNext()) {
                        Map.Entry<String, Properties> _e = _it.next();
                        // Built with a null locale; encoding and version come from properties
                        // inside the stored contents.
                        NLSResourceBundle _bundle = NLSResourceBundleManager.newDataMappingNLSBundle(null);
                        Properties _props = _e.getValue();
                        _bundle.propResources = _props;
                        _bundle.fireContentUpdated();
                        _bundle.strEncoding = _props.getProperty(NLSResourceBundle.KEY_ENCODING);
                        _bundle.isNewVersion = (_props.getProperty("copyright") != null);
                        _preLoading.put(_e.getKey(), _bundle);
                    }
                } finally {
                    if (_table != null) {_table.clear(); _table=null;}
                    if (_objIn != null) {try {try {_objIn.close(); _objIn = null;} catch (Throwable _x) {_objIn = null;}} catch (Throwable _xx) {_objIn = null; throw _xx;}}
                    if (_bais != null) {try {try {_bais.close(); _bais = null;} catch (Throwable _x) {_bais = null;}} catch (Throwable _xx) {_bais = null; throw _xx;}}
                }
            }
        }
    }
    // ---
    private static class KeyForGroup {
        private final String baseFolder;
        private final Locale locale;
        // ---
        public KeyForGroup(String _baseFolder, Locale _locale) {
            this.baseFolder = _baseFolder;
            this.locale = _locale;
        }

        @Override
        public boolean equals(Object _obj) {
            if (_obj instanceof KeyForGroup) {
                // Locales match by their string forms, ignoring case; folders match through
                // File.equals, whose case rule depends on the platform.
                boolean _b = ((KeyForGroup)_obj).locale.toString().equalsIgnoreCase(locale.toString());
                if (_b == true) {
                    return new File(baseFolder).equals(new File(((KeyForGroup)_obj).baseFolder));
                }
            } else {
                return false;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Lowercasing both parts keeps keys that equals treats as equal on the same hash.
            String _tmp = baseFolder.toLowerCase().concat(locale.toString().toLowerCase());
            return _tmp.hashCode();
        }
    }

    // ----------------------------------------------------------------------------------------------
    private String baseFolder;
    /**
     * Locale used for every load and for new empty bundles; null after destroy.
     */
    private Locale locale;
    /**
     * Fair mode grants waiting threads the lock roughly in arrival order.
     */
    private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock(true);
    /**
     * Prefix to in-memory bundle, plus the self-defined mapping under its reserved key. That key
     * never enters recentPrefixes, so eviction never removes it.
     */
    private final Map<String, NLSResourceBundle> bundles;
    // --- used to lru
    private final LinkedList<String> recentPrefixes = new LinkedList<String>();
    /**
     * Mirrors the head of recentPrefixes after each LRU change; it names the bundle
     * loadResourceBundle evicts next.
     */
    private String evictionCandidate = null;
    // --- 0 is not use cache
    private int cacheSize = 5;
    // --- Those are not cache and need load from file
    private final List<String> unloadedPrefixes = new Vector<String>();
    // --- used for self-defined " as - > "
    private static final String SELF_MAPPING_KEY = "-_SELF_-^-_BOUND_-";

    /**
     * @param _baseFolder path to the folder where NLS files are present.
     *    if NLS path point to a file, this API will resolve it to Folder.
     *    and ensures a path seperator is in the end.
     * @param _locale Locale for the NLS Files.
     */
    public JFieldValueNLSManager(String _baseFolder, Locale _locale) {
        // Both arguments are required; a null one is rejected before any state is set.
        if (_baseFolder == null || _locale == null) {
            throw new NullPointerException();
        }
        // Stored in canonical form with a trailing separator, so equal folders given in different
        // forms compare alike.
        _baseFolder = toCanonicalFolder(_baseFolder);
        this.locale = _locale;
        this.baseFolder = _baseFolder;
        bundles = new ConcurrentHashMap<String, NLSResourceBundle>(2);
        // An unset property keeps the default of 5, a negative value becomes 1024, and unparsable
        // text gives 5. For example, "-1" gives 1024 here but 0 in the private constructor.
        String xVal = System.getProperty("FVManager.CacheSize");
        if (xVal != null) {
            try {
                cacheSize = Integer.parseInt(xVal);
                if (cacheSize < 0) {
                    cacheSize = 1024;
                }
            } catch (NumberFormatException nfex) {
                cacheSize = 5;
            }
        }
    }
    //----------------------------------------------------------------------------------
    private static String toCanonicalFolder(String _filePath) {
        // An existing file resolves to its parent's canonical path. Anything else, including a
        // missing path, resolves to its own canonical path.
        File _file= new File(_filePath);
        try {
            if (_file.isFile()) {
                _filePath = _file.getParentFile().getCanonicalPath();
            } else {
                _filePath = _file.getCanonicalPath();
            }
        } catch (IOException e) { }
        return _filePath.concat(File.separator);
    }
    //----------------------------------------------------------------------------------
    /**
     * @return base folder path -- always ending in a path Seperator
     */
    public String getBaseFolderStr() {
        // Returns null after destroy.
        return this.baseFolder;
    }
    // ---
    /**
     * translate prefixKey to allow NLS value at prefix property file
     */
    public String getFieldBindNLSValue(final String _nlsFilePrefix, final String _fieldValue) throws JRInterruptedException {
        // A blank prefix resolves to the self-defined mapping bundle, or to an empty bundle when
        // none exists.
        NLSBundle bundle = loadResourceBundle(_nlsFilePrefix);
        if (bundle != null) {
            // Type code 3 is the same code putSelfDefinedMapping passes to setText.
            NLSValue _v = bundle.getText(3, _fieldValue);
            // A missing value and an empty value both come back as null.
            if (_v == null || _v.isEmptyValue()) {
                return null;
            } else {
                return _v.getStringValue();
            }
        }
        return null;
    }
    // ---
    /**
     * return the key String for the given _nlsValue or null if can not find key String
     */
    public String searchNLSKeyByValue(final String _nlsFilePrefix, final String _nlsValue) {
        NLSBundle _nlsBundle = loadResourceBundle(_nlsFilePrefix);
        if (_nlsBundle != null) {
            return _nlsBundle.searchKeyByValue(_nlsValue);
        }
        return null;
    }
    // ---
    /**
     * @param _nlsFilePrefix key to look for in the Cache
     * @return NLSResourceBundle for given NLS File Prefix
     */
    public NLSResourceBundle getFieldValueBundleUsePrefix(String _nlsFilePrefix) throws JRInterruptedException {
        // The lookup counts as a use, so it can reorder the LRU list and evict another bundle.
        return loadResourceBundle(_nlsFilePrefix);
    }
    // ---
    /**
     * @param _nlsFilePrefix key to look for in the Cache
     * @return NLSResourceBundle for given NLS File Prefiex
     */
    public NLSResourceBundle removeFieldValueBundleUsePrefix(String _nlsFilePrefix) throws JRInterruptedException {
        // The prefix is forgotten entirely, dropped from the cache, the LRU list and the unloaded
        // list alike.
        return removeResourceBundle(_nlsFilePrefix);
    }

    /**
     * Empties the bundles under the write lock and nulls folder and locale. The manager cannot be
     * used for loads, or duplicated, afterwards.
     */
    public void destroy() {
        baseFolder = null;
        locale = null;
        lockWrite();
        try {
            // --- clear the memory from bundle
            List<String> _delKeys = new Vector<String>(bundles.keySet());
            for (String _delKey: _delKeys) {
                NLSResourceBundle _bundle = bundles.remove(_delKey);
                // Clears each bundle's contents as well as removing it from the map.
                _bundle.clear();
                _bundle = null;
            }
            unloadedPrefixes.clear();
            recentPrefixes.clear();
        } finally {
            unlockWrite();
        }
    }

    /**
     * Merges another manager's content into this one. Locks are taken in a fixed order: this
     * manager's write lock first, then the source's read lock.
     */
    public void putContents(final JFieldValueNLSManager _manager) throws JRInterruptedException {
        this.lockWrite();
        try {
            _manager.lockRead();
            try {
                Iterator<Map.Entry<String,NLSResourceBundle>> _it = _manager.bundles.entrySet().iterator();
                while (_it.hasNext()) {
                    Map.Entry<String,NLSResourceBundle> _e = _it.next();
                    String _newPrefix = _e.getKey();
                    NLSResourceBundle _srcBundle = _e.getValue();
                    // Copies the contents into a new bundle, so later changes to the source bundle
                    // do not reach this manager.
                    NLSResourceBundle _newBundle = NLSResourceBundleManager.newDataMappingNLSBundle(_srcBundle.getLocale());
                    _newBundle.propResources.putAll(_srcBundle.buildAFullContents());
                    _newBundle.fireContentUpdated();
                    // A prefix this manager only knew as unloaded is promoted into bundles without
                    // being added to recentPrefixes.
                    if (this.unloadedPrefixes.contains(_newPrefix)) {
                        this.unloadedPrefixes.remove(_newPrefix);
                        this.bundles.put(_newPrefix, _newBundle);
                    } else {
                        NLSResourceBundle _exist = this.bundles.get(_newPrefix);
                        if (_exist == null) {
                            this.bundles.put(_newPrefix, _newBundle);
                        } else {
                            // Existing entries are overlaid key by key, with source values
                            // winning. This "a" {k=1} merged with source "a" {k=2, m=3} becomes
                            // {k=2, m=3}.
                            _exist.propResources.putAll(_newBundle.buildAFullContents());
                            _exist.fireContentUpdated();
                            // The merged prefix leaves the LRU list, and the eviction candidate is
                            // recomputed from the new head.
                            this.recentPrefixes.remove(_newPrefix);
                            evictionCandidate = recentPrefixes.isEmpty() ? null : recentPrefixes.getFirst();
                        }
                    }
                }
                // The source's unloaded prefixes are read from the source's folder and locale, not
                // this manager's.
                Iterator<String> _it2 = _manager.unloadedPrefixes.iterator();
                while (_it2.hasNext()) {
                    String _newPrefix = _it2.next();
                    NLSResourceBundle _newBundle = NLSResourceBundleManager.newDataMappingNLSBundle(_manager.locale);
                    try {
                        NLSResourceBundleManager.resetDataMappingNLSBundle(_newBundle, _manager.baseFolder, _newPrefix, _manager.locale);
                    } catch (IOException _iex) {
                        if (JRLog.isError(2)) {
                            JRLog.error(2, 2210600, _iex.getMessage());
                        }
                        // A prefix whose file cannot be read is skipped and not merged.
                        continue;
                    }
                    if (this.unloadedPrefixes.contains(_newPrefix)) {
                        this.unloadedPrefixes.remove(_newPrefix);
                        this.bundles.put(_newPrefix, _newBundle);
                    } else {
                        NLSResourceBundle _exist = this.bundles.get(_newPrefix);
                        if (_exist == null) {
                            this.bundles.put(_newPrefix, _newBundle);
                        } else {
                            _exist.propResources.putAll(_newBundle.buildAFullContents());
                            _exist.fireContentUpdated();
                            this.recentPrefixes.remove(_newPrefix);
                            evictionCandidate = recentPrefixes.isEmpty() ? null : recentPrefixes.getFirst();
                        }
                    }
                }
            } finally {
                _manager.unlockRead();
            }
        } finally {
            this.unlockWrite();
        }
    }
    /**
     * use to duplicate a *new* instance
     */
    public JFieldValueNLSManager duplicate() throws JRInterruptedException {
        // The public constructor re-reads the cache-size property, but that value is overwritten
        // below with this manager's cacheSize.
        JFieldValueNLSManager _retInst = new JFieldValueNLSManager(baseFolder, locale);
        lockRead();
        try {
            _retInst.unloadedPrefixes.addAll(this.unloadedPrefixes);
            _retInst.cacheSize = this.cacheSize;
            _retInst.recentPrefixes.addAll(this.recentPrefixes);
            _retInst.evictionCandidate = this.evictionCandidate;
            List<String> _allPrefixes = new Vector<String>(this.bundles.keySet());
            for (String _prefix: _allPrefixes) {
                NLSResourceBundle _b = this.bundles.get(_prefix);
                NLSResourceBundle _n = NLSResourceBundleManager.newDataMappingNLSBundle(_b.getLocale());
                // Each bundle is copied through buildAFullContents into a new bundle, so the copy
                // shares no bundle objects with this manager.
                _n.propResources.putAll(_b.buildAFullContents());
                _n.fireContentUpdated();
                _retInst.bundles.put(_prefix, _n);
            }
            return _retInst;
        } finally {
            this.unlockRead();
        }
    }
    private void lockRead() throws JRInterruptedException {
        try {
            if (JRLog.isTrace(7)) {
                JRLog.trace(7, "REQ on lock.read in FieldValueNLS" + this);
            }
            // Waiting can be interrupted. The interrupt is turned into JRInterruptedException, and
            // lockInterruptibly has already cleared the thread's interrupt flag.
            rwLock.readLock().lockInterruptibly();
        } catch (InterruptedException ie) {
            if (JRLog.isTrace(5)) {
                JRLog.trace(5, "InterruptedException on lock.read in FieldValueNLS" + this);
            }
            throw new JRInterruptedException();
        }
        if (JRLog.isTrace(7)) {
            JRLog.trace(7, "DOING on lock.read in FieldValueNLS" + this);
        }
    }

    private void unlockRead() {
        // Must pair with a successful lockRead on the same thread; the callers here do this in
        // finally blocks.
        rwLock.readLock().unlock();
        if (JRLog.isTrace(7)) {
            JRLog.trace(7, "RELEASE on lock.read in FieldValueNLS" + this);
        }
    }

    private void lockWrite() throws JRInterruptedException {
        try {
            if (JRLog.isTrace(7)) {
                JRLog.trace(7, "REQ on lock.write in FieldValueNLS" + this);
            }
            // Same interruptible wait as lockRead, but exclusive, so no reader, including an LRU
            // update, runs at the same time.
            rwLock.writeLock().lockInterruptibly();
        } catch (InterruptedException ie) {
            if (JRLog.isTrace(5)) {
                JRLog.trace(5, "InterruptedException on lock.write in FieldValueNLS" + this);
            }
            throw new JRInterruptedException();
        }
        if (JRLog.isTrace(7)) {
            JRLog.trace(7, "DOING on lock.write in FieldValueNLS" + this);
        }
    }

    private void unlockWrite() {
        // Must pair with a successful lockWrite; the callers here do this in finally blocks.
        rwLock.writeLock().unlock();
        if (JRLog.isTrace(7)) {
            JRLog.trace(7, "RELEASE on lock.write in FieldValueNLS" + this);
        }
    }

    protected List<String> getManagedNLSFilePrefixes() throws JRInterruptedException {
        lockRead();
        try {
            // A snapshot with in-memory keys first, then unloaded prefixes. It includes the
            // self-mapping key when that bundle exists.
            List<String> _retList = new Vector<String>(this.bundles.keySet());
            _retList.addAll(unloadedPrefixes);
            return _retList;
        } finally {
            unlockRead();
        }
    }
    // ---
    private JFieldValueNLSManager(String _baseFolder, Locale _locale, Map<String, NLSResourceBundle> _preBuffer) {
        // Used only when reading an archive. The supplied map becomes bundles directly, and the
        // folder is not canonicalised.
        this.locale = _locale;
        this.baseFolder = _baseFolder;
        this.bundles = _preBuffer;
        // Unlike the public constructor, an unset, negative or unparsable property gives 0 here,
        // so a restored manager reloads misses from file by default.
        String xVal = System.getProperty("FVManager.CacheSize");
        if (xVal != null) {
            try {
                cacheSize = Integer.parseInt(xVal);
                if (cacheSize < 0) {
                    cacheSize = 0;
                }
            } catch (NumberFormatException nfex) {
                cacheSize = 0;
            }
        } else {
            cacheSize = 0;
        }
    }

    /**
     * load NLSResourceBundle for the given Prefix
     */
    protected NLSResourceBundle loadResourceBundle(final String _nlsFilePrefix) throws JRInterruptedException {
        // Blank prefixes and the reserved key share the self-mapping bundle. When none exists, a
        // new empty bundle is returned without being stored.
        if (_nlsFilePrefix.trim().length() == 0 || _nlsFilePrefix.equals(SELF_MAPPING_KEY)) {
            NLSResourceBundle _bundle = null;
            this.lockRead();
            try {
                _bundle = bundles.get(SELF_MAPPING_KEY);
                if (_bundle == null) {
                    return NLSResourceBundleManager.newDataMappingNLSBundle(locale);
                } else {
                    return _bundle;
                }
            } finally {
                this.unlockRead();
            }
        }
        NLSResourceBundle _bundle = null;
        this.lockRead();
        try {
            _bundle = bundles.get(_nlsFilePrefix);
            // --- one we get a bundle, we need to update last access
            if (_bundle != null) {
                if (cacheSize > 0) {
                    // The hit path runs under the shared read lock, so concurrent readers
                    // serialize LRU changes on this monitor. A single-entry list needs no
                    // reordering.
                    synchronized (recentPrefixes) {
                        if (recentPrefixes.size() > 1 && recentPrefixes.contains(_nlsFilePrefix)) {
                            recentPrefixes.remove(_nlsFilePrefix);
                            recentPrefixes.addLast(_nlsFilePrefix);
                            evictionCandidate = recentPrefixes.getFirst();
                        }
                    }
                }
                return _bundle;
            }
            // ---
            if (cacheSize == 0) {
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "Datamapping NLS: Load datamapping from File1 with prefix=" + _nlsFilePrefix + ", locale = " + locale + ",baseFolder=" + baseFolder + ". START");
                }
                try {
                    _bundle = NLSResourceBundleManager.loadDataMappingNLSBundle(baseFolder, _nlsFilePrefix, locale);
                } catch (IOException _iex) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, 2210600, _iex.getMessage());
                    }
                    // A failed load is logged, and an empty bundle is returned in its place.
                    _bundle = NLSResourceBundleManager.newDataMappingNLSBundle(locale);
                }
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "Datamapping NLS: Load datamapping from File1 with prefix=" + _nlsFilePrefix + ", locale = " + locale + ",baseFolder=" + baseFolder + ". END");
                }
                if (!unloadedPrefixes.contains(_nlsFilePrefix)) {
                    unloadedPrefixes.add(_nlsFilePrefix);
                }
                return _bundle;
            }
            // from here, the _cacheSize is bigger than 0 and it supported the cache ---
            synchronized (recentPrefixes) {
                // This should be eliminated when occur race condition.
                // So when occur other thread put the bundle while we wait for the sync( recentPrefixs)
                // we will get it from cache by this code
                _bundle = bundles.get(_nlsFilePrefix);
                if (_bundle == null) {
                    // ---
                    if (JRLog.isTrace(6)) {
                        JRLog.trace(6, "Datamapping NLS: Load datamapping from File2 with prefix=" + _nlsFilePrefix + ", locale = " + locale + ",baseFolder=" + baseFolder + ". START");
                    }
                    try {
                        _bundle = NLSResourceBundleManager.loadDataMappingNLSBundle(baseFolder, _nlsFilePrefix, locale);
                    } catch (IOException _iex) {
                        if (JRLog.isError(2)) {
                            JRLog.error(2, 2210600, _iex.getMessage());
                        }
                        _bundle = NLSResourceBundleManager.newDataMappingNLSBundle(locale);
                    }
                    if (JRLog.isTrace(6)) {
                        JRLog.trace(6, "Datamapping NLS: Load datamapping from File2 with prefix=" + _nlsFilePrefix + ", locale = " + locale + ",baseFolder=" + baseFolder + ". END");
                    }
                    // --- before put, check the capacity is over or not
                    if (recentPrefixes.size() >= cacheSize) {
                        recentPrefixes.remove(evictionCandidate);
                        NLSResourceBundle _bundle2 = bundles.remove(evictionCandidate);
                        _bundle2.clear();
                        _bundle2 = null;
                        unloadedPrefixes.add(evictionCandidate);
                    }
                    bundles.put(_nlsFilePrefix, _bundle);
                    recentPrefixes.addLast(_nlsFilePrefix);
                    evictionCandidate = recentPrefixes.getFirst();
                    // Once cached, the prefix is no longer listed as unloaded.
                    unloadedPrefixes.remove(_nlsFilePrefix);
                } else {
                    if (recentPrefixes.size() > 1) {
                        recentPrefixes.remove(_nlsFilePrefix);
                        recentPrefixes.addLast(_nlsFilePrefix);
                        evictionCandidate = recentPrefixes.getFirst();
                    }
                }
                return _bundle;
            }
        } finally {
            this.unlockRead();
        }
    }
    // ---
    protected NLSResourceBundle removeResourceBundle(final String _nlsFilePrefix) throws JRInterruptedException {
        if (_nlsFilePrefix.trim().length() == 0 || _nlsFilePrefix.equals(SELF_MAPPING_KEY)) {
            this.lockWrite();
            NLSResourceBundle _bundle = null;
            try {
                // Removes only the self-mapping bundle; the LRU and unloaded lists never contain
                // its key.
                _bundle = bundles.remove(SELF_MAPPING_KEY);
                return _bundle;
            } finally {
                this.unlockWrite();
            }
        } else {
            this.lockWrite();
            try {
                NLSResourceBundle _bundle = bundles.remove(_nlsFilePrefix);
                // Without caching, recentPrefixes is never filled, so only the map and unloaded
                // list need updating.
                if (cacheSize > 0) {
                    recentPrefixes.remove(_nlsFilePrefix);
                    evictionCandidate = recentPrefixes.isEmpty() ? null : recentPrefixes.getFirst();
                }
                unloadedPrefixes.remove(_nlsFilePrefix);
                return _bundle;
            } finally {
                this.unlockWrite();
            }
        }
    }
    // ---
    public void putSelfDefinedMapping(final String _orgValue, final String _mappedValue) throws JRInterruptedException {
        this.lockWrite();
        try {
            // The bundle is created on first use and stored under the reserved key. After
            // putSelfDefinedMapping("A", "Alpha"), getFieldBindNLSValue with a blank prefix looks
            // "A" up under the same type code.
            NLSResourceBundle _bundle = bundles.get(SELF_MAPPING_KEY);
            if (_bundle == null) {
                _bundle = NLSResourceBundleManager.newDataMappingNLSBundle(locale);
                bundles.put(SELF_MAPPING_KEY, _bundle);
            }
            _bundle.setText(3, _orgValue, _mappedValue);
        } finally {
            this.unlockWrite();
        }
    }

    public boolean isContainSelfDefinedMapping() throws JRInterruptedException {
        this.lockRead();
        try {
            // True from the first putSelfDefinedMapping, or after restoring an archive that held
            // one, until the bundle is cleared or removed.
            return bundles.containsKey(SELF_MAPPING_KEY);
        } finally {
            this.unlockRead();
        }
    }

    public void clearSelfDefinedMapping() throws JRInterruptedException {
        this.lockWrite();
        try {
            // Removes the bundle from the map without clearing its contents, so a caller that
            // already holds it is unaffected.
            bundles.remove(SELF_MAPPING_KEY);
        } finally {
            this.unlockWrite();
        }
    }


}
