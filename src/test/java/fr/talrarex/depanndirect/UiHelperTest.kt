package fr.talrarex.depanndirect

import android.content.Context
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UiHelperTest {
    private val ctx: Context = RuntimeEnvironment.getApplication()
    private fun stored() = JSONArray(ctx.getSharedPreferences("depanndirect_prefs", Context.MODE_PRIVATE).getString("favs", "[]")).let { a ->
        (0 until a.length()).map { a.getJSONObject(it).let { o -> o.getString("name") + "=" + o.getString("id") } } }

    @Test fun saveFavKeepsNewestFirstUniqueAtMostEightAndOldName() {
        for (i in 1..9) UiHelper.saveFav(ctx, "", "id$i")
        assertEquals((9 downTo 2).map { "=id$it" }, stored())
        UiHelper.saveFav(ctx, "Papa", "id5")
        UiHelper.saveFav(ctx, "  ", "id5")
        assertEquals(listOf("Papa=id5", "=id9", "=id8", "=id7", "=id6", "=id4", "=id3", "=id2"), stored())
    }

    @Test fun renderFavsShowsHeaderAndSpacesNineDigitIds() {
        val box = LinearLayout(ctx)
        UiHelper.renderFavs(ctx, box) { _, _ -> }
        assertEquals(0, box.childCount)
        UiHelper.saveFav(ctx, "", "12345")
        UiHelper.saveFav(ctx, "Fils", "123456789")
        UiHelper.renderFavs(ctx, box) { _, _ -> }
        assertEquals(3, box.childCount)
        assertEquals("PC enregistres (1 clic = remplir ID) :", (box.getChildAt(0) as TextView).text.toString())
        assertEquals("Fils  —  123 456 789", (box.getChildAt(1) as Button).text.toString())
        assertEquals("PC 12345", (box.getChildAt(2) as Button).text.toString())
    }
}
