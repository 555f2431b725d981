package fr.talrarex.depanndirect

import android.app.AlertDialog
import android.content.Context
import android.os.Looper
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val server = ServerSocket(0).apply { soTimeout = 5000 }
    private val act = Robolectric.buildActivity(MainActivity::class.java).also {
        it.get().getSharedPreferences("depanndirect_prefs", Context.MODE_PRIVATE).edit().putString("relay", "127.0.0.1:${server.localPort}").commit()
    }.setup().get()
    private val root = act.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as LinearLayout
    private val idField = root.getChildAt(0) as EditText
    private val favs = root.getChildAt(4) as LinearLayout
    private fun tap(label: String) = (1..3).map(root::getChildAt).first { (it as Button).text == label }.performClick()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun favButton(i: Int) = favs.getChildAt(i + 1) as Button
    private fun dialog() = ShadowAlertDialog.getLatestAlertDialog()
    private fun connect(id: String) = server.also { idField.setText(id); tap("Connecter") }.accept().getInputStream().bufferedReader()

    private fun key(k: String, v: String) = "{\"kind\":\"key\",\"$k\":\"$v\"}"

    @After fun close() = server.close()

    @Test fun launchShowsTitleAndNoSavedPc() {
        assertEquals("DepannDirect", act.title.toString())
        assertEquals(0, favs.childCount)
    }

    @Test fun connectSavesIdAndSendsItOrToastsWithoutId() {
        tap("Connecter")
        assertEquals("Entrez l'ID du PC", ShadowToast.getTextOfLatestToast())
        assertEquals(0, favs.childCount)
        assertEquals("{\"kind\":\"connect\",\"id\":\"123456789\"}", connect("123 456 789").readLine())
        assertEquals("PC 123 456 789", favButton(0).text.toString())
    }

    @Test fun savedPcTapFillsIdAndLongPressRenamesOrDeletes() {
        for (id in listOf("111", "222")) { idField.setText(id); tap("Connecter") }
        idField.setText(""); favButton(1).performClick()
        assertEquals("111", idField.text.toString())
        favButton(1).performLongClick()
        (shadowOf(dialog()).view as EditText).setText("Papa")
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle()
        assertEquals("Papa  —  111", favButton(0).text.toString())
        favButton(0).performLongClick()
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); idle()
        assertEquals(listOf("PC 222"), (1 until favs.childCount).map { favButton(it - 1).text.toString() })
    }

    @Test fun shortcutAndKeyboardSendKeys() {
        val lines = connect("7")
        lines.readLine()
        tap("Raccourcis"); shadowOf(dialog()).clickOnItem(4)
        assertEquals(key("keysym", "Alt+F4"), lines.readLine())
        tap("Clavier"); (shadowOf(dialog()).view as EditText).setText("b")
        dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick(); idle()
        tap("Clavier"); (shadowOf(dialog()).view as EditText).setText("a")
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle()
        assertEquals(listOf(key("char", "b"), key("char", "a"), key("keysym", "Return")), List(3) { lines.readLine() })
    }
}
