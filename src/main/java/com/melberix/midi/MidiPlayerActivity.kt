/*
 * Loads the file named by the edit-path extra into the MidiView through MidiModelConvertTools; if
 * there is no such file, or it does not parse, it starts an empty sheet in the mode taken from the
 * category extra. The play button converts settingInfo, plays the result through CMMidiHelper and
 * runs the view's progress animation until it ends or is toggled off. Save first asks for a name
 * when none is shown, then writes the converted MIDI to the edit path or else to the file-path
 * extra and returns the result. Back and onDestroy stop playback.
 */
package com.melberix.midi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.graphics.Rect
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.melberix.midi.bean.MidiMaterialBean
import com.melberix.midi.bean.MidiSettingInfo
import com.melberix.midi.util.MidiStatisticsUtils
import com.melberix.midi.view.InputStatusListener
import com.melberix.midi.view.midiview.MidiModelConvertTools
import com.melberix.midi.view.midiview.MidiView
import com.melberix.midi.view.pop.MidiFullScreenEditPop
import com.nemo.commonui.xpopup.XPopup
import org.greenrobot.eventbus.EventBus

/**
 * MIDI编辑页：新建（396）或编辑（397）一首曲子，在条谱上编辑音符、试听，在命名弹窗里命名后保存为标准MIDI文件。
 * 保存后返回 RESULT_OK 和 midi_data（MidiMaterialBean）；不保存返回时以 RESULT_MODE 带回当前模式。
 */
class MidiPlayerActivity : AppCompatActivity() {
    private lateinit var midiView: MidiView
    private lateinit var convertTools: MidiModelConvertTools
    /**
     * Replaced by the parsed file's settings when editing; otherwise this new instance gets its
     * mode from the intent.
     */
    private var settingInfo = MidiSettingInfo()
    private var isPlaying = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.midi_activity_player)
        midiView = findViewById<MidiView>(R.id.midi_view)!!
        convertTools = MidiModelConvertTools(midiView)
        CMMidiHelper.getInstance().init(this)
        val nameView = findViewById<TextView>(R.id.tv_midi_name)!!
        val editPath = intent.getStringExtra(EXTRA_EDIT_FILE_PATH)
        // A missing edit path and a null parse result both fall back to a new sheet.
        val midiFile = editPath?.let { CMMidiHelper.parseMidiFile(it) }
        if (midiFile != null) {
            settingInfo = convertTools.convertMidiFile(midiFile)
            nameView.setText(intent.getStringExtra(EXTRA_MIDI_NAME))
        } else {
            convertTools.initSheetList()
            // Mode 1 is used when the extra is absent.
            settingInfo.mode = intent.getIntExtra(EXTRA_CATEGORY_ID, 1)
        }
        midiView.invalidate()
        val playView = findViewById<TextView>(R.id.tv_midi_play)!!
        midiView.onPlayingAnimStopListener = object : MidiView.OnPlayingAnimStopListener {
            // When the playback animation ends by itself, the button goes back to play.
            override fun onAnimStopListener() = setPlaying(playView, false)
        }
        playView.setOnClickListener { setPlaying(playView, !isPlaying) }
        nameView.setOnClickListener { showNamePop(nameView) { nameView.text = it } }
        findViewById<TextView>(R.id.tv_midi_save)!!.setOnClickListener {
            // An unnamed piece is named in the popup first and saved when the popup is done;
            // cancelling the popup saves nothing.
            if (nameView.text.isEmpty()) showNamePop(nameView) { save(it, editPath) } else save(nameView.text.toString(), editPath)
        }
        // 命名弹窗按可见区域（软键盘之上）摆放输入框
        window.decorView.viewTreeObserver.addOnGlobalLayoutListener {
            // Posted on every global layout, not only when the keyboard appears or goes away.
            EventBus.getDefault().post(Rect().also { window.decorView.getWindowVisibleDisplayFrame(it) })
        }
        findViewById<android.view.View>(R.id.iv_midi_back)!!.setOnClickListener { onBackPressed() }
    }

    private fun setPlaying(playView: TextView, play: Boolean) {
        val helper = CMMidiHelper.getInstance()
        if (play) {
            // Playback uses the current edits, converted afresh on each play.
            val midi = convertTools.convert(settingInfo)
            helper.playMidiFile(PLAY_ID, midi, true)
            // The animation runs for the piece's length converted from ticks to microseconds, with
            // the tick count passed alongside.
            midiView.startMidiPlaying(midi.tickToMicrosecond(midi.calcTickLength), midi.calcTickLength)
        } else {
            helper.stopAll()
            midiView.stopMidiPlayingProgressAnim()
        }
        // The flag and the button text follow the requested state, whether the change came from a
        // tap or from the animation ending.
        isPlaying = play
        playView.setText(if (play) R.string.midi_stop else R.string.midi_play)
    }

    /**
     * 命名弹窗（名称不能为空，不能与其他素材重名），确定后把名称交给 onNamed
     */
    private fun showNamePop(nameView: TextView, onNamed: (String) -> Unit) {
        val current = nameView.text.toString()
        // The extra holds other names joined by ':'; empty parts and the current name are dropped
        // so the name may stay the same. For example, "a:b:" with current name "b" gives [a].
        val existing = intent.getStringExtra(EXTRA_EXIT_NAME).orEmpty().split(":").filter { it.isNotEmpty() && it != current }
        XPopup.Builder(this).asCustom(MidiFullScreenEditPop(this).setPools(existing).setDiaplayName(current)
            .listen(object : InputStatusListener {
                override fun onCancel() = Unit

                override fun onDone(name: String) {
                    // The shown name is updated before onNamed runs, so a later tap on save finds
                    // it already set.
                    nameView.text = name
                    onNamed(name)
                }
            })).show()
    }

    private fun save(name: String, editPath: String?) {
        // Editing overwrites the opened file; creating writes to the file-path extra.
        CMMidiHelper.writeMidiFile(convertTools.convert(settingInfo), editPath ?: intent.getStringExtra(EXTRA_FILE_PATH))
        MidiStatisticsUtils.onEvent("midi_save", "midi_editor", mutableMapOf("mode" to settingInfo.mode.toString()))
        // An absent uuid gives an empty id.
        val id = intent.getStringExtra(EXTRA_UUID).orEmpty()
        setResult(Activity.RESULT_OK, Intent().putExtra("midi_data", MidiMaterialBean(settingInfo.mode, name, id, "mid")))
        finish()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Set before super finishes the activity, so the caller receives the mode even without a
        // save.
        setResult(RESULT_MODE, Intent().putExtra("mode", settingInfo.mode))
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        CMMidiHelper.getInstance().stopAll()
    }

    companion object {
        /**
         * The caller tells create results from edit results by these request codes.
         */
        const val REQUEST_CREATE = 396
        const val REQUEST_EDIT = 397
        const val RESULT_MODE = 123
        private const val PLAY_ID = "midi_player"
        private const val EXTRA_FILE_PATH = "file_path"
        private const val EXTRA_EDIT_FILE_PATH = "edit_file_path"
        private const val EXTRA_MIDI_NAME = "midi_name"
        private const val EXTRA_EXIT_NAME = "exit_name"
        private const val EXTRA_CATEGORY_ID = "category_id"
        private const val EXTRA_UUID = "uuid"

        /**
         * No edit path is passed, so onCreate starts an empty sheet and save writes to filePath.
         */
        fun startCreateMidi(activity: Activity, filePath: String, exitName: String, categoryId: Int, uuid: String) {
            activity.startActivityForResult(Intent(activity, MidiPlayerActivity::class.java)
                .putExtra(EXTRA_FILE_PATH, filePath).putExtra(EXTRA_EXIT_NAME, exitName)
                .putExtra(EXTRA_CATEGORY_ID, categoryId).putExtra(EXTRA_UUID, uuid), REQUEST_CREATE)
        }

        /**
         * The piece is loaded from midiFilePath and saved back to it; midiName fills the name
         * field.
         */
        fun startEditorMidi(activity: Activity, midiName: String, midiFilePath: String, exitName: String, categoryId: Int, uuid: String) {
            activity.startActivityForResult(Intent(activity, MidiPlayerActivity::class.java)
                .putExtra(EXTRA_MIDI_NAME, midiName).putExtra(EXTRA_EDIT_FILE_PATH, midiFilePath).putExtra(EXTRA_EXIT_NAME, exitName)
                .putExtra(EXTRA_CATEGORY_ID, categoryId).putExtra(EXTRA_UUID, uuid), REQUEST_EDIT)
        }
    }
}
