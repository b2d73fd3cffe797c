/*
 * Checks the key-value wrapper CuKV after it is set up with a DataStoreFactory. Stores are fetched
 * by name, and a second IKV made straight from the factory over the same name must read what the
 * first one wrote.
 */
package cn.melberix.core

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class CuKVTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun init() = CuKV.init(DataStoreFactory(), app) // as MainApplication.initKvTool

    /** Values put are read back, also through a new IKV over the same store. */
    @Test
    fun putValuesAreReadBack() {
        val kv = CuKV["kv_store"]
        assertEquals(true, kv.putString("name", "nemo"))
        kv.putInt("level", 3); kv.putLong("time", 1_700_000_000_000L); kv.putBoolean("agreed", true)
        assertEquals("nemo", kv.getString("name"))
        assertEquals(3, kv.getInt("level", 0))
        assertEquals(1_700_000_000_000L, kv.getLong("time"))
        assertEquals(true, kv.getBoolean("agreed"))
        // A separate instance initialised with the same store name sees the values, so they live
        // in the store and not only in the first instance.
        val other = DataStoreFactory().createKVInstance(app).apply { init("kv_store") }
        assertEquals("nemo", other.takeString("name"))
        assertEquals(3, other.takeInt("level"))
    }

    @Test
    fun missingKeysAndOtherTypesGiveTheDefault() {
        val kv = CuKV["kv_defaults"]
        // Missing keys fall back to an empty string, 0L or the default that was passed in.
        assertEquals("", kv.getString("none"))
        assertEquals(7, kv.getInt("none", 7))
        assertEquals(0L, kv.getLong("none"))
        kv.putString("k", "text")
        // Reading a key with the wrong type gives the default, not an error or a converted value.
        assertEquals(7, kv.getInt("k", 7))
        assertEquals(false, kv.getBoolean("k"))
        kv.putInt("k", 5) // a key is its name: the Int replaces the String
        assertEquals(5, kv.getInt("k", 7))
        assertEquals("gone", kv.getString("k", "gone"))
    }
}
