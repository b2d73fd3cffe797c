/*
 * Implements the Room database for five download-related tables: it creates them, checks their
 * layout when the file opens, empties them, and hands out one DAO object per table family. Room
 * calls createOpenHelper to get a SQLite helper. Its callback creates the version-14 schema,
 * validates each table's columns and indices against an expected TableInfo, and wires the
 * invalidation tracker when the file opens. createInvalidationTracker names the same five tables
 * that clearAllTables empties, so change observers cover every one of them. The DAO getters build
 * their implementations lazily against this database instance and cache them in volatile fields,
 * so all callers share one DAO of each kind.
 */
package com.melberix.lunar.download.resourcedb;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.melberix.lunar.download.resourcedb.course.NewStaticCoursesDao;
import com.melberix.lunar.download.resourcedb.course.NewStaticCoursesDao_Impl;
import com.melberix.lunar.download.resourcedb.robot.RobotDao;
import com.melberix.lunar.download.resourcedb.robot.RobotDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each table name appears in createAllTables, dropAllTables, onValidateSchema, clearAllTables and
 * the invalidation tracker. A schema change therefore has to touch all five places together, or
 * validation, clearing or change tracking will disagree with the real file.
 */
@SuppressWarnings("unchecked")
public final class ResourceDatabase_Impl extends ResourceDatabase {
  /**
   * Cached DAO instances, one per kind. They are volatile so the unsynchronized first read in each
   * getter sees a fully built object that was written inside the synchronized block.
   */
  private volatile ResourcesDao _resourcesDao;

  private volatile NewStaticCoursesDao _newStaticCoursesDao;

  private volatile SucaiDao _sucaiDao;

  private volatile RobotDao _robotDao;

  private volatile PythonDao _pythonDao;

  /**
   * Builds the helper Room uses to open the database file. The RoomOpenHelper callback carries
   * schema version 14 and two hash strings, and Room checks the hash stored in room_master_table
   * against them when the file is opened.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(14) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // AUTOINCREMENT on id means SQLite never reuses the id of a deleted row. The unique index
        // on path allows at most one row per path, so an OR REPLACE insert with an existing path
        // removes the older row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `course_resources` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `md5` TEXT, `path` TEXT, `url` TEXT, `size` INTEGER NOT NULL, `courseId` INTEGER NOT NULL, `termId` INTEGER NOT NULL)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_course_resources_md5_path` ON `course_resources` (`md5`, `path`)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_course_resources_path` ON `course_resources` (`path`)");
        // The composite key lets one sucaiId be stored once per userId, for example (5, 1) and (5,
        // 2) as two rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sucai_resources` (`sucaiId` INTEGER NOT NULL, `bcmPath` TEXT, `bcmVersion` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `opened` INTEGER NOT NULL, `materialsUrl` TEXT, PRIMARY KEY(`sucaiId`, `userId`))");
        // python_resources is keyed only by the uuid text, so sucaiId and userId may repeat across
        // rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `python_resources` (`sucaiId` INTEGER NOT NULL, `uuid` TEXT NOT NULL, `workId` TEXT, `pythonFileUrl` TEXT, `savedContent` TEXT, `originContent` TEXT, `title` TEXT, `sucaiVersion` INTEGER NOT NULL, `lastModifyTime` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `needUpload` INTEGER NOT NULL, `shareWorkId` TEXT, `materialsUrl` TEXT, `materialsUrlTypeName` TEXT, `runMode` INTEGER NOT NULL, `addition` TEXT, PRIMARY KEY(`uuid`))");
        // courseId here is nullable and not unique, so several rows can hold content for the same
        // course.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `new_static_course` (`primaryKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `courseId` INTEGER, `jsonContent` TEXT)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_new_static_course_primaryKey` ON `new_static_course` (`primaryKey`)");
        // The key is the triple (sucaiId, userId, courseId). bcmPath gets its own non-unique
        // index, so many rows may share one path.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `robot_resources` (`sucaiId` INTEGER NOT NULL, `bcmPath` TEXT, `userId` INTEGER NOT NULL, `courseId` INTEGER NOT NULL, `jsonContent` TEXT, PRIMARY KEY(`sucaiId`, `userId`, `courseId`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_robot_resources_bcmPath` ON `robot_resources` (`bcmPath`)");
        // room_master_table holds a single row, id 42. INSERT OR REPLACE overwrites that row
        // instead of adding another, so the hash Room reads back is always the latest one written.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8a050e097a00d5f6c07c4dfb6ed5713f')");
      }

      // Room calls this when it falls back to destroying the schema. The callbacks are told about
      // the destructive migration only after all five tables are gone.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `course_resources`");
        _db.execSQL("DROP TABLE IF EXISTS `sucai_resources`");
        _db.execSQL("DROP TABLE IF EXISTS `python_resources`");
        _db.execSQL("DROP TABLE IF EXISTS `new_static_course`");
        _db.execSQL("DROP TABLE IF EXISTS `robot_resources`");
        // The callback list may be null when none were registered, so the loop is skipped in that
        // case.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a newly created file and only forwards the event to the
      // registered callbacks.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // The order matters here. mDatabase must be set before internalInitInvalidationTracker uses
      // this connection, and user callbacks run last so they find change tracking already in
      // place.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Before any migration step runs, Room's DBUtil drops FTS sync triggers from the file.
        // Nothing is done after migration, because onPostMigrate is empty.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Checks the tables one by one, in creation order. For each, it builds the expected
      // TableInfo and compares it with TableInfo.read of the actual file. It returns an invalid
      // result at the first mismatch, carrying the Expected and Found text, and returns a valid
      // result only if all five tables match.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsCourseResources = new HashMap<String, TableInfo.Column>(7);
        // The Column arguments are: name, declared type, NOT NULL flag, position in the primary
        // key (0 means not part of the key), default value, and origin. So id is a NOT NULL
        // INTEGER and the first key column.
        _columnsCourseResources.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCourseResources.put("md5", new TableInfo.Column("md5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCourseResources.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCourseResources.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCourseResources.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCourseResources.put("courseId", new TableInfo.Column("courseId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCourseResources.put("termId", new TableInfo.Column("termId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys are expected. Indices are part of the comparison, so both
        // course_resources indices must exist with these column lists, sort orders and uniqueness
        // flags.
        final HashSet<TableInfo.ForeignKey> _foreignKeysCourseResources = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCourseResources = new HashSet<TableInfo.Index>(2);
        _indicesCourseResources.add(new TableInfo.Index("index_course_resources_md5_path", false, Arrays.asList("md5", "path"), Arrays.asList("ASC", "ASC")));
        _indicesCourseResources.add(new TableInfo.Index("index_course_resources_path", true, Arrays.asList("path"), Arrays.asList("ASC")));
        final TableInfo _infoCourseResources = new TableInfo("course_resources", _columnsCourseResources, _foreignKeysCourseResources, _indicesCourseResources);
        final TableInfo _existingCourseResources = TableInfo.read(_db, "course_resources");
        // TableInfo equality covers columns, foreign keys and indices. A missing column, a changed
        // NOT NULL flag or a changed key position is enough to fail here.
        if (!_infoCourseResources.equals(_existingCourseResources)) {
          return new RoomOpenHelper.ValidationResult(false, "course_resources(com.melberix.lunar.download.resourcedb.ResourceDB).\n"
                  + " Expected:\n" + _infoCourseResources + "\n"
                  + " Found:\n" + _existingCourseResources);
        }
        final HashMap<String, TableInfo.Column> _columnsSucaiResources = new HashMap<String, TableInfo.Column>(6);
        // sucaiId at key position 1 and userId at position 2 mirror PRIMARY KEY(sucaiId, userId).
        // If the two positions were swapped, the comparison would fail against the created table.
        _columnsSucaiResources.put("sucaiId", new TableInfo.Column("sucaiId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSucaiResources.put("bcmPath", new TableInfo.Column("bcmPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSucaiResources.put("bcmVersion", new TableInfo.Column("bcmVersion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSucaiResources.put("userId", new TableInfo.Column("userId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSucaiResources.put("opened", new TableInfo.Column("opened", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSucaiResources.put("materialsUrl", new TableInfo.Column("materialsUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSucaiResources = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSucaiResources = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSucaiResources = new TableInfo("sucai_resources", _columnsSucaiResources, _foreignKeysSucaiResources, _indicesSucaiResources);
        final TableInfo _existingSucaiResources = TableInfo.read(_db, "sucai_resources");
        if (!_infoSucaiResources.equals(_existingSucaiResources)) {
          return new RoomOpenHelper.ValidationResult(false, "sucai_resources(com.melberix.lunar.download.resourcedb.SucaiDB).\n"
                  + " Expected:\n" + _infoSucaiResources + "\n"
                  + " Found:\n" + _existingSucaiResources);
        }
        final HashMap<String, TableInfo.Column> _columnsPythonResources = new HashMap<String, TableInfo.Column>(16);
        _columnsPythonResources.put("sucaiId", new TableInfo.Column("sucaiId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // uuid is the only key column (position 1). sucaiId and userId have position 0 in this
        // table, unlike in sucai_resources.
        _columnsPythonResources.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPythonResources.put("workId", new TableInfo.Column("workId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPythonResources.put("pythonFileUrl", new TableInfo.Column("pythonFileUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPythonResources.put("savedContent", new TableInfo.Column("savedContent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPythonResources.put("originContent", new TableInfo.Column("originContent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPythonResources.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPythonResources.put("sucaiVersion", new TableInfo.Column("sucaiVersion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPythonResources.put("lastModifyTime", new TableInfo.Column("lastModifyTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPythonResources.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPythonResources.put("needUpload", new TableInfo.Column("needUpload", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPythonResources.put("shareWorkId", new TableInfo.Column("shareWorkId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPythonResources.put("materialsUrl", new TableInfo.Column("materialsUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPythonResources.put("materialsUrlTypeName", new TableInfo.Column("materialsUrlTypeName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPythonResources.put("runMode", new TableInfo.Column("runMode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPythonResources.put("addition", new TableInfo.Column("addition", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPythonResources = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPythonResources = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPythonResources = new TableInfo("python_resources", _columnsPythonResources, _foreignKeysPythonResources, _indicesPythonResources);
        final TableInfo _existingPythonResources = TableInfo.read(_db, "python_resources");
        if (!_infoPythonResources.equals(_existingPythonResources)) {
          return new RoomOpenHelper.ValidationResult(false, "python_resources(com.melberix.lunar.download.resourcedb.PythonDB).\n"
                  + " Expected:\n" + _infoPythonResources + "\n"
                  + " Found:\n" + _existingPythonResources);
        }
        final HashMap<String, TableInfo.Column> _columnsNewStaticCourse = new HashMap<String, TableInfo.Column>(3);
        // primaryKey is both the AUTOINCREMENT key and the sole column of a separate non-unique
        // index, and validation requires both to be present.
        _columnsNewStaticCourse.put("primaryKey", new TableInfo.Column("primaryKey", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewStaticCourse.put("courseId", new TableInfo.Column("courseId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewStaticCourse.put("jsonContent", new TableInfo.Column("jsonContent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNewStaticCourse = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNewStaticCourse = new HashSet<TableInfo.Index>(1);
        _indicesNewStaticCourse.add(new TableInfo.Index("index_new_static_course_primaryKey", false, Arrays.asList("primaryKey"), Arrays.asList("ASC")));
        final TableInfo _infoNewStaticCourse = new TableInfo("new_static_course", _columnsNewStaticCourse, _foreignKeysNewStaticCourse, _indicesNewStaticCourse);
        final TableInfo _existingNewStaticCourse = TableInfo.read(_db, "new_static_course");
        if (!_infoNewStaticCourse.equals(_existingNewStaticCourse)) {
          return new RoomOpenHelper.ValidationResult(false, "new_static_course(com.melberix.lunar.download.resourcedb.course.NewCourseStaticDB).\n"
                  + " Expected:\n" + _infoNewStaticCourse + "\n"
                  + " Found:\n" + _existingNewStaticCourse);
        }
        final HashMap<String, TableInfo.Column> _columnsRobotResources = new HashMap<String, TableInfo.Column>(5);
        // Positions 1, 2 and 3 across sucaiId, userId and courseId follow the column order of the
        // composite primary key.
        _columnsRobotResources.put("sucaiId", new TableInfo.Column("sucaiId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRobotResources.put("bcmPath", new TableInfo.Column("bcmPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRobotResources.put("userId", new TableInfo.Column("userId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRobotResources.put("courseId", new TableInfo.Column("courseId", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRobotResources.put("jsonContent", new TableInfo.Column("jsonContent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRobotResources = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRobotResources = new HashSet<TableInfo.Index>(1);
        _indicesRobotResources.add(new TableInfo.Index("index_robot_resources_bcmPath", false, Arrays.asList("bcmPath"), Arrays.asList("ASC")));
        final TableInfo _infoRobotResources = new TableInfo("robot_resources", _columnsRobotResources, _foreignKeysRobotResources, _indicesRobotResources);
        final TableInfo _existingRobotResources = TableInfo.read(_db, "robot_resources");
        if (!_infoRobotResources.equals(_existingRobotResources)) {
          return new RoomOpenHelper.ValidationResult(false, "robot_resources(com.melberix.lunar.download.resourcedb.robot.RobotDB).\n"
                  + " Expected:\n" + _infoRobotResources + "\n"
                  + " Found:\n" + _existingRobotResources);
        }
        // Reached only when all five tables matched exactly.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "8a050e097a00d5f6c07c4dfb6ed5713f", "e7d68984f5a2f3719721515071096f63");
    // Only the file name and the open callback come from here. The context comes from the Room
    // configuration.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The concrete SQLiteOpenHelper comes from the factory configured on the builder, so this
    // class contributes only the schema callback.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Listing the five tables lets Room's tracker notify observers when writes touch any of them.
   * There are no shadow tables or views, so both maps are empty.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "course_resources","sucai_resources","python_resources","new_static_course","robot_resources");
  }

  /**
   * Deletes every row from all five tables in one transaction. Afterwards, in the finally block,
   * it forces a full WAL checkpoint and a VACUUM to shrink the file; these run even if a DELETE
   * failed.
   */
  @Override
  public void clearAllTables() {
    // assertNotMainThread throws when this is called on the main thread, because the deletes and
    // VACUUM run synchronously.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `course_resources`");
      _db.execSQL("DELETE FROM `sucai_resources`");
      _db.execSQL("DELETE FROM `python_resources`");
      _db.execSQL("DELETE FROM `new_static_course`");
      _db.execSQL("DELETE FROM `robot_resources`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction. When the caller still holds an outer
      // transaction, only the checkpoint runs.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Maps each DAO interface to the converter classes its implementation declares.
   * ResourcesDao_Impl contributes an empty list.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ResourcesDao.class, ResourcesDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(NewStaticCoursesDao.class, NewStaticCoursesDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SucaiDao.class, SucaiDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RobotDao.class, RobotDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PythonDao.class, PythonDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  /**
   * Neither auto-migration specs nor auto-migrations are declared, so this class adds no migration
   * steps of its own.
   */
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList();
  }

  /**
   * Double-checked lazy creation. The fast path reads the volatile field without locking. The
   * second null check inside synchronized(this) stops two racing threads from each building a
   * ResourcesDao_Impl. The lock is the database object itself, shared by all five getters.
   */
  @Override
  public ResourcesDao resourcesDao() {
    if (_resourcesDao != null) {
      return _resourcesDao;
    } else {
      synchronized(this) {
        if(_resourcesDao == null) {
          _resourcesDao = new ResourcesDao_Impl(this);
        }
        return _resourcesDao;
      }
    }
  }

  /**
   * Same double-checked pattern as resourcesDao, producing one NewStaticCoursesDao_Impl per
   * database.
   */
  @Override
  public NewStaticCoursesDao newStaticCoursesDao() {
    if (_newStaticCoursesDao != null) {
      return _newStaticCoursesDao;
    } else {
      synchronized(this) {
        if(_newStaticCoursesDao == null) {
          _newStaticCoursesDao = new NewStaticCoursesDao_Impl(this);
        }
        return _newStaticCoursesDao;
      }
    }
  }

  /**
   * Same double-checked pattern, producing one SucaiDao_Impl per database.
   */
  @Override
  public SucaiDao sucaiDao() {
    if (_sucaiDao != null) {
      return _sucaiDao;
    } else {
      synchronized(this) {
        if(_sucaiDao == null) {
          _sucaiDao = new SucaiDao_Impl(this);
        }
        return _sucaiDao;
      }
    }
  }

  /**
   * Same double-checked pattern, producing one RobotDao_Impl per database.
   */
  @Override
  public RobotDao robotDao() {
    if (_robotDao != null) {
      return _robotDao;
    } else {
      synchronized(this) {
        if(_robotDao == null) {
          _robotDao = new RobotDao_Impl(this);
        }
        return _robotDao;
      }
    }
  }

  /**
   * Same double-checked pattern, producing one PythonDao_Impl per database.
   */
  @Override
  public PythonDao pythonDao() {
    if (_pythonDao != null) {
      return _pythonDao;
    } else {
      synchronized(this) {
        if(_pythonDao == null) {
          _pythonDao = new PythonDao_Impl(this);
        }
        return _pythonDao;
      }
    }
  }
}
