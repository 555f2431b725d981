/*
 * Keeps a short list of saved remote PC IDs, each with an optional name, and offers dialogs that
 * turn taps into key events. saveFav stores the list as a JSON array under "favs" in the
 * "depanndirect_prefs" preferences. renderFavs rebuilds a LinearLayout of buttons from that list
 * and redraws itself after each rename or delete. The keyboard and shortcut dialogs build JSON
 * objects of kind "key" and pass each one to the caller's send function. The object holds no state
 * of its own.
 */
package fr.talrarex.depanndirect

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import org.json.JSONArray
import org.json.JSONObject

/**
 * Dialogue : favoris, clavier, raccourcis
 */
object UiHelper {

    fun saveFav(ctx: Context, name: String, tid: String) {
        val prefs = ctx.getSharedPreferences("depanndirect_prefs", Context.MODE_PRIVATE)
        val arr = JSONArray(prefs.getString("favs", "[]"))
        val na = JSONArray()
        var lbl = name.trim()
        // A blank name reuses the name already stored for that ID, so saving "" for an ID saved as
        // "Papa" keeps "Papa".
        if (lbl.isEmpty()) {
            for (i in 0 until arr.length()) {
                val o = arr.getJSONObject(i)
                if (o.optString("id") == tid && o.optString("name").isNotEmpty()) {
                    lbl = o.optString("name"); break
                }
            }
        }
        // The saved entry goes first, so the list runs from most recently saved to oldest.
        na.put(JSONObject().put("name", lbl).put("id", tid))
        for (i in 0 until arr.length()) {
            val o = arr.getJSONObject(i)
            // The new entry already counts toward the cap of 8, and old copies of tid are skipped,
            // so an ID appears only once. With 8 other IDs stored, the last one is dropped.
            if (o.optString("id") != tid && na.length() < 8) na.put(o)
        }
        prefs.edit().putString("favs", na.toString()).apply()
    }

    fun renderFavs(ctx: Context, box: LinearLayout, onPick: (String, String) -> Unit) {
        box.removeAllViews()
        val prefs = ctx.getSharedPreferences("depanndirect_prefs", Context.MODE_PRIVATE)
        val arr = JSONArray(prefs.getString("favs", "[]"))
        // With an empty list the box stays empty and no header is shown.
        if (arr.length() == 0) return
        val lbl = TextView(ctx).apply { text = "PC enregistres (1 clic = remplir ID) :"; setTextColor(0xFFCCCCCC.toInt()); textSize = 13f; setPadding(0,6,0,8) }
        box.addView(lbl)
        for (i in 0 until arr.length()) {
            val o = arr.getJSONObject(i); val nm = o.optString("name"); val id = o.optString("id")
            // A 9-character ID is shown in groups of three, for example "123456789" becomes "123
            // 456 789". IDs of other lengths are shown unchanged.
            val fId = if (id.length == 9) "${id.substring(0,3)} ${id.substring(3,6)} ${id.substring(6,9)}" else id
            Button(ctx).apply { text = (if (nm.isNotEmpty()) "$nm  —  " else "PC ") + fId
                setBackgroundColor(Color.parseColor("#1e293b")); setTextColor(Color.parseColor("#38bdf8")); textSize = 15f
                // The raw ID is passed to onPick, not the spaced form shown on the button.
                setOnClickListener { onPick(nm, id) }
                setOnLongClickListener { 
                    val inp = EditText(ctx).apply { setText(nm); hint = "Nom (ex: Papa, Fils...)" }
                    AlertDialog.Builder(ctx).setTitle("Modifier $fId").setView(inp)
                        .setPositiveButton("Enregistrer") { _, _ -> 
                            saveFav(ctx, inp.text.toString(), id)
                            // Redrawing after the save shows the renamed entry at the front of the
                            // list.
                            renderFavs(ctx, box, onPick)
                        }
                        .setNegativeButton("Supprimer") { _, _ -> 
                            val newNa = JSONArray()
                            // This filters the array read when the buttons were drawn, then
                            // overwrites the stored list with the result.
                            for (j in 0 until arr.length()) { if (arr.getJSONObject(j).optString("id") != id) newNa.put(arr.getJSONObject(j)) }
                            prefs.edit().putString("favs", newNa.toString()).apply()
                            renderFavs(ctx, box, onPick)
                        }.show()
                    // Returning true consumes the long press, so the click handler does not also
                    // fire.
                    true 
                }
                box.addView(this, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply { bottomMargin = 8 })
            }
        }
    }

    fun showShortcuts(ctx: Context, send: (JSONObject) -> Unit) {
        // labels[w] and keysyms[w] name the same key, so both arrays must keep the same order and
        // length.
        val labels = arrayOf("Tout selectionner (Ctrl+A)","Copier (Ctrl+C)","Coller (Ctrl+V)","Annuler (Ctrl+Z)","Fermer fenetre (Alt+F4)","Afficher Bureau (Win+D)","Ctrl+Alt+Suppr","Gestionnaire taches","Echap","Entree","Suppr")
        val keysyms = arrayOf("Ctrl+A","Ctrl+C","Ctrl+V","Ctrl+Z","Alt+F4","Win+D","Ctrl+Alt+Del","Ctrl+Shift+Esc","Escape","Return","Delete")
        AlertDialog.Builder(ctx).setTitle("Raccourcis Windows").setItems(labels) { _, w -> send(JSONObject().put("kind","key").put("keysym", keysyms[w])) }.setNegativeButton("Fermer", null).show()
    }

    fun showKeyboard(ctx: Context, send: (JSONObject) -> Unit) {
        val inp = EditText(ctx).apply { hint = "Texte a taper sur le PC..." }
        AlertDialog.Builder(ctx).setTitle("Clavier PC").setView(inp)
            .setPositiveButton("Envoyer + Entree") { _, _ ->
                val txt = inp.text.toString()
                // Sends one key event per character, in order. Empty text sends nothing.
                for (ch in txt) send(JSONObject().put("kind","key").put("char", ch.toString()))
                send(JSONObject().put("kind","key").put("keysym","Return"))
            }
            .setNeutralButton("Envoyer") { _, _ ->
                val txt = inp.text.toString()
                // Same as above, but without the final Return.
                for (ch in txt) send(JSONObject().put("kind","key").put("char", ch.toString()))
            }
            .setNegativeButton("Annuler", null).show()
    }
}
