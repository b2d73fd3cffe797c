/*
 * Defines the Room database, at schema version 14, that stores course resources, materials, Python
 * works, robot data and static course JSON on the device. A private holder class builds the single
 * instance the first time getInstance is called, after enlarging the CursorWindow size by
 * reflection. Numbered migrations carry older databases forward step by step, with one jump from
 * version 5 to 10. When no migration path exists, Room drops and recreates every table, losing all
 * stored data. Main-thread queries are allowed, so DAO calls may block the UI thread.
 */
package com.melberix.lunar.download.resourcedb;

import android.database.CursorWindow;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.melberix.lunar.MainApplication;
import com.melberix.lunar.download.resourcedb.course.NewCourseStaticDB;
import com.melberix.lunar.download.resourcedb.course.NewStaticCoursesDao;
import com.melberix.lunar.download.resourcedb.robot.RobotDB;
import com.melberix.lunar.download.resourcedb.robot.RobotDao;

import java.lang.reflect.Field;

/**
 * The version must equal the end version of the last migration in the chain. Raising it without
 * adding a matching migration makes Room wipe the data through the destructive fallback.
 */
@Database(entities = {ResourceDB.class, SucaiDB.class, PythonDB.class, RobotDB.class, NewCourseStaticDB.class}, version = 14, exportSchema = false)
public abstract class ResourceDatabase extends RoomDatabase {

    public abstract ResourcesDao resourcesDao();

    public abstract SucaiDao sucaiDao();

    public abstract PythonDao pythonDao();

    //获取静态新课程
    public abstract NewStaticCoursesDao newStaticCoursesDao();

    public abstract RobotDao robotDao();

    // The JVM runs this static block once, when getInstance first reads RESOURCE_DATABASE, so the
    // database is built lazily and only once.
    private static class ResourceDBHolder {
        private static final ResourceDatabase RESOURCE_DATABASE;

        static {

            try {
                // Sets the private static field sCursorWindowSize to 10 * 1024 * 1024 = 10,485,760
                // bytes before any cursor is opened, so rows holding large JSON text can be read.
                // If the field is missing or cannot be set, the exception is swallowed and the
                // platform default size stays in effect.
                Field field = CursorWindow.class.getDeclaredField("sCursorWindowSize");
                field.setAccessible(true);
                field.set(null, 1024 * 1024 * 10); //the 10MB is the new size
            } catch (Exception e) {
            }
            // MainApplication.get() must already return the application context before the first
            // getInstance call. The migration list has no steps for versions 6 to 9, so databases
            // at those versions take the destructive fallback.
            RESOURCE_DATABASE = Room.databaseBuilder(MainApplication.get(), ResourceDatabase.class, "course_resources.db")
                    .allowMainThreadQueries()
                    .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_10, MIGRATION_10_11, MIGRATION_11_12, MIGRATION_12_13, MIGRATION_13_14)
                    .fallbackToDestructiveMigration() // 注意: 没有对应迁移路径时, 版本更新会导致所有数据被删除
                    .build();

        }
    }

    // Returns the holder's instance, building it on the first call.
    public static synchronized ResourceDatabase getInstance() {
        return ResourceDBHolder.RESOURCE_DATABASE;
    }


    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {

            // Runs in order. The unique index on course_resources.path requires that table to
            // exist and to hold no duplicate path values, otherwise execSQL throws and the upgrade
            // fails.
            database.execSQL("CREATE TABLE IF NOT EXISTS `static_course` (`primaryKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `resourceList` TEXT, `linkList` TEXT, `courseId` INTEGER NOT NULL, `courseName` TEXT, `previewUrl` TEXT, `courseInfoVersion` INTEGER NOT NULL, `appVersion` TEXT, `isPreHot` INTEGER NOT NULL, `lessonType` INTEGER NOT NULL)");
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_static_course_primaryKey` ON `static_course` (`primaryKey`)");
            //资源表
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_course_resources_path` ON `course_resources` (`path`)");
            //素材表
            database.execSQL("CREATE TABLE IF NOT EXISTS `sucai_resources` (`sucaiId` INTEGER NOT NULL, `bcmPath` TEXT, `bcmVersion` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `opened` INTEGER NOT NULL, PRIMARY KEY(`sucaiId`, `userId`))");
        }
    };

    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `python_resources` (`sucaiId` INTEGER NOT NULL, `uuid` TEXT NOT NULL, `workId` TEXT, `pythonFileUrl` TEXT, `savedContent` TEXT, `originContent` TEXT, `title` TEXT, `sucaiVersion` INTEGER NOT NULL, `lastModifyTime` INTEGER NOT NULL, `userId` INTEGER NOT NULL, PRIMARY KEY(`uuid`))");
        }
    };

    public static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Dropping and recreating the table discards any Python rows saved under version 3.
            // This is how the table gains the needUpload column, which defaults to 0.
            database.execSQL("DROP TABLE IF EXISTS `python_resources`");
            database.execSQL("CREATE TABLE IF NOT EXISTS `python_resources` (`sucaiId` INTEGER NOT NULL, `uuid` TEXT NOT NULL, `workId` TEXT, `pythonFileUrl` TEXT, `savedContent` TEXT, `originContent` TEXT, `title` TEXT, `sucaiVersion` INTEGER NOT NULL, `lastModifyTime` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `needUpload` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`uuid`))");
        }
    };

    public static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Existing rows get NULL for shareWorkId and 1 for editorType. SQLite only accepts an
            // added NOT NULL column when a default is given.
            database.execSQL("ALTER TABLE `python_resources` ADD COLUMN `shareWorkId` TEXT");
            database.execSQL("ALTER TABLE `static_course` ADD COLUMN `editorType` INTEGER NOT NULL DEFAULT 1");
        }
    };

    public static final Migration MIGRATION_5_10 = new Migration(5, 10) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Once a statement throws, the statements after it are skipped. The exception is
            // printed, not rethrown.
            try {
                //1.改static
                database.execSQL("DROP TABLE `static_course`");
                //2.改 sucai 添加字段
                database.execSQL("ALTER TABLE `sucai_resources` ADD COLUMN `materialsUrl` TEXT ");
                //3.新建 new_static
                database.execSQL("CREATE TABLE IF NOT EXISTS `new_static_course` (`primaryKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `courseId` INTEGER, `jsonContent` TEXT)");
                // Indexes the same primaryKey column that is already the table's primary key.
                database.execSQL("CREATE INDEX IF NOT EXISTS `index_new_static_course_primaryKey` ON `new_static_course` (`primaryKey`)");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    public static final Migration MIGRATION_10_11 = new Migration(10, 11) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Both new columns are nullable, so existing rows simply get NULL.
            database.execSQL("ALTER TABLE `python_resources` ADD COLUMN `materialsUrl` TEXT");
            database.execSQL("ALTER TABLE `python_resources` ADD COLUMN `materialsUrlTypeName` TEXT");
        }
    };
    public static final Migration MIGRATION_11_12 = new Migration(11, 12) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // The NOT NULL column needs its DEFAULT 0, which every existing row receives.
            database.execSQL("ALTER TABLE `python_resources` ADD COLUMN `runMode` INTEGER NOT NULL DEFAULT 0");
        }
    };
    public static final Migration MIGRATION_12_13 = new Migration(12, 13) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE `python_resources` ADD COLUMN `addition` TEXT");
        }
    };

    public static final Migration MIGRATION_13_14 = new Migration(13, 14) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // One row exists per sucaiId, userId and courseId combination, and each key part
            // defaults to 0.
            database.execSQL("CREATE TABLE IF NOT EXISTS `robot_resources` (`sucaiId` INTEGER NOT NULL DEFAULT 0, `bcmPath` TEXT, `userId` INTEGER NOT NULL DEFAULT 0, `courseId` INTEGER NOT NULL DEFAULT 0, `jsonContent` TEXT, PRIMARY KEY(`sucaiId`, `userId`, `courseId`))");
            // Adds an index to speed up lookups by bcmPath.
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_robot_resources_bcmPath` ON `robot_resources` (`bcmPath`)");
        }
    };

}
