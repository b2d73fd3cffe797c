/*
 * Tests MaterialActivity, the material library, against the local Backend, with
 * CreativeCenterUtils set up with a user token before each test. Each test opens the library
 * through a host activity's jump call, pumps the main looper, and lays out the RecyclerView at a
 * fixed size so that view holders exist. It then finds grid items by their adapter view type (1
 * for a material tile, 5 for the collection header) and clicks through them. Outcomes are read
 * from the activity's result intent, from the tile views, or from the collections stored in
 * Backend.db and the requests recorded in Backend.calls.
 */
package com.melberix.creativecenter

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dranorel.creativestore.bean.MaterialActorBean
import com.melberix.backend.Backend
import com.melberix.backend.json
import com.melberix.creativecenter.activity.MaterialActivity
import com.melberix.creativestore.utils.CreativeBaseMaterialUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The material library as the editor opens it for an actor, with the user's collected materials on the creation API. */
@RunWith(RobolectricTestRunner::class)
class MaterialLibraryTest {
    @Before
    fun setUp() {
        // Started before every test and stopped in tearDown, so each test runs with a running
        // Backend.
        Backend.start()
        // The token "token" is also the key under which collectedMaterialsAreListedAndDeleted
        // stores the user's collections in Backend.db, so the two must stay equal.
        CreativeCenterUtils.getInstance().init(RuntimeEnvironment.getApplication(), "release", "lunar", false, null).setUserToken("token")
    }

    @After
    fun tearDown() = Backend.stop()

    /**
     * Fifty rounds of draining the main looper with a 10 ms sleep between them, about half a
     * second in all, give work finished on other threads time to post its results before the test
     * asserts.
     */
    private fun idle() {
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
    }

    /**
     * The default jump opens the actor library, and tests pass another lambda for other kinds. The
     * jump must start an activity for result from the host, because its intent is replayed to
     * build the MaterialActivity that is tested, so the extras match what the real caller sends.
     */
    private fun open(jump: (Activity) -> Unit = { MaterialActivity.jumpActorMaterial(it, "角色1", 6543, "uid1", "1", "", "", false) }): MaterialActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        jump(host)
        // This throws if the jump started no activity for result.
        val intent = shadowOf(host).nextStartedActivityForResult.intent
        return Robolectric.buildActivity(MaterialActivity::class.java, intent).setup().get()
    }

    @Test
    fun anActorIsChosenFromTheLibraryAndHandedBack() {
        val activity = open()
        idle()
        val rv = activity.findViewById<RecyclerView>(R.id.rv_material)
        // Without a measure and layout pass the RecyclerView binds no view holders, and
        // findViewHolderForAdapterPosition would return null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        // Despite the name, this holds view types, not names. Type 1 marks a material tile.
        val names = (0 until rv.adapter!!.itemCount).map { rv.adapter!!.getItemViewType(it) }
        // The list of types is the failure message, so a missing tile shows what the grid held
        // instead.
        assertTrue(names.toString(), 1 in names)
        // the first actor of the built-in index, tapped in the grid
        val actorPos = names.indexOf(1)
        rv.findViewHolderForAdapterPosition(actorPos)!!.itemView.findViewById<View>(R.id.cl_bg).performClick()
        // tv_num shows how many items are chosen, so one tap gives "1".
        assertEquals("1", activity.findViewById<android.widget.TextView>(R.id.tv_num).text.toString())
        // tv_add hands the choice back: RESULT_OK with a serializable "actorBeans" list, and the
        // activity finishes.
        activity.findViewById<View>(R.id.tv_add).performClick()
        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        @Suppress("UNCHECKED_CAST")
        val beans = result.resultIntent.getSerializableExtra("actorBeans") as List<MaterialActorBean>
        // single() also fails if more or fewer than one bean came back.
        assertEquals("小猫", beans.single().name)
        assertTrue(activity.isFinishing)
    }

    /** A background chosen in the grid and unchosen by its mark is no longer highlighted. */
    @Test
    fun aBackgroundUnchosenByItsMarkLosesItsHighlight() {
        // Same flow as the actor test, but the jump opens the background library.
        val activity = open { MaterialActivity.jumpBackgroundMaterial(it, "背景1", 6546, "uid1", "1", "", false) }
        idle()
        val rv = activity.findViewById<RecyclerView>(R.id.rv_material)
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        val types = (0 until rv.adapter!!.itemCount).map { rv.adapter!!.getItemViewType(it) }
        val item = rv.findViewHolderForAdapterPosition(types.indexOf(1))!!.itemView
        val tile = item.findViewById<View>(R.id.cl_bg)
        tile.performClick()
        assertTrue(tile.isSelected)
        // Tapping the tile's iv_choose mark, not the tile itself, unchooses it.
        item.findViewById<View>(R.id.iv_choose).performClick()
        assertFalse(tile.isSelected)
    }

    /** Collected actors come from the user's list; one picked in manage mode is deleted on the server and leaves the grid. */
    @Test
    fun collectedMaterialsAreListedAndDeleted() {
        // One collection has type 1 and one has type 2. The actor library is expected to list only
        // the type 1 entry (id 7).
        val collected = listOf(json("id" to 7, "type" to 1, "resource_name" to "我的星星", "resource_url" to listOf("https://static.example/star.png")),
            json("id" to 8, "type" to 2, "resource_name" to "背景", "resource_url" to listOf("https://static.example/bg.png")))
        // Stored under the same token the user was given in setUp.
        Backend.db.getAsJsonObject("robot").add("collections", json("token" to collected))
        val activity = open()
        idle()
        val rv = activity.findViewById<RecyclerView>(R.id.rv_material)
        fun item(pos: Int): View {
            // A 20000 px height lets every row be laid out. The pass is redone on each call
            // because clicks can change the adapter's contents.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
            rv.layout(0, 0, 1080, 20000)
            return rv.findViewHolderForAdapterPosition(pos)!!.itemView
        }
        val types = (0 until rv.adapter!!.itemCount).map { rv.adapter!!.getItemViewType(it) }
        // View type 5 is the collection header that holds the manager and delete controls.
        val header = types.indexOf(5)
        assertTrue(types.toString(), header >= 0)
        // only the actor collection shows, after its header
        assertEquals(1, types.drop(header + 1).takeWhile { it == 1 }.size)

        // The order matters: manage mode comes first, then the tile is picked, then delete is
        // pressed.
        item(header).findViewById<View>(R.id.manager).performClick()
        item(header + 1).findViewById<View>(R.id.cl_bg).performClick()
        item(header).findViewById<View>(R.id.delete).performClick()
        idle()
        // Only id 8 is left on the server. It was never shown, so it could not have been picked.
        assertEquals(listOf(8), Backend.db.getAsJsonObject("robot").getAsJsonObject("collections").getAsJsonArray("token").map { it.asJsonObject["id"].asInt })
        // This checks that the delete went to the collections delete path with the expected host
        // header.
        assertTrue(Backend.calls.any { it.path == "/nemo/v1/materials/collections/delete" && it.headers["host"] == "api.vendor.example" })
    }

    /** A bundled texture counts as local already when asked before the asset indexes are read. */
    @Test
    fun aBundledTextureIsLocalOnTheFirstAsk() {
        // A fresh instance is used, so the check runs before any asset index has been read.
        assertTrue(CreativeBaseMaterialUtils().isLocalBaseMaterial("res/drawable/grass.png"))
    }
}
