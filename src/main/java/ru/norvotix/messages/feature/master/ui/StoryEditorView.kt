/*
 * Hosts a rich-text editor as an inline HTML page inside a WebView, and the page's script reports
 * back through a JavaScript interface named StoryBridge. Content passed to setContent is stored in
 * current and, once onPageFinished has set ready, is sent to the page's own setContent function.
 * Each edit in the page comes back through StoryBridge.changed, is posted to the main thread, and
 * reaches onEdited only while editing is enabled and the HTML differs from current. Network loads
 * and file and content access are switched off, and every subresource request gets an empty
 * response.
 */
package ru.norvotix.messages.feature.master.ui

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.google.gson.Gson
import java.io.ByteArrayInputStream

internal class StoryEditorView(context: Context) : WebView(context) {
    /**
     * Receives the editor HTML after each user change; destroy replaces it with a no-op so late
     * callbacks go nowhere.
     */
    var onEdited: (String) -> Unit = {}
    private val gson = Gson()
    /**
     * Main-thread handler for bridge callbacks; its queue is cleared in destroy.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Stays false until the page finishes loading; until then setContent and command only record
     * state or do nothing.
     */
    private var ready = false
    /**
     * Last HTML known to both sides, used to drop echoes: after setContent("a"), a page report of
     * "a" does not call onEdited.
     */
    private var current = ""
    private var editable = true

    init {
        setBackgroundColor(Color.TRANSPARENT)
        settings.javaScriptEnabled = true
        settings.allowFileAccess = false
        settings.allowContentAccess = false
        settings.blockNetworkLoads = true
        settings.domStorageEnabled = false
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        isVerticalScrollBarEnabled = true
        // Called from the page's script off the main thread; hop back before touching state.
        addJavascriptInterface(object {
            @JavascriptInterface
            fun changed(html: String) {
                handler.post {
                    // Reports are ignored while editing is disabled and when the HTML equals
                    // current.
                    if (editable && current != html) {
                        current = html
                        onEdited(html)
                    }
                }
            }
        }, "StoryBridge")
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                // Setting ready before applyContent lets content stored before the load reach the
                // page now.
                ready = true
                applyContent()
            }

            // Navigation away from the editor page is never allowed.
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?,
            ) = true

            // Every subresource request gets an empty response, so nothing is fetched.
            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest?,
            ): WebResourceResponse = WebResourceResponse(
                "text/plain",
                "UTF-8",
                ByteArrayInputStream(ByteArray(0)),
            )
        }
        loadDataWithBaseURL("https://editor.invalid/", PAGE, "text/html", "UTF-8", null)
    }

    fun setContent(value: String, enabled: Boolean) {
        val changed = current != value
        current = value
        // Only a real change of the flag is sent here; before load the flag reaches the page later
        // through applyContent.
        if (editable != enabled && ready) evaluateJavascript(
            "document.getElementById('editor').contentEditable=${gson.toJson(enabled.toString())}",
            null,
        )
        editable = enabled
        // For example, setContent("x", false) before load sends nothing, and onPageFinished then
        // runs setContent("x",false) in the page.
        if (changed && ready) applyContent()
    }

    private fun applyContent() {
        // gson.toJson turns the HTML into a quoted, escaped string literal, so it arrives as one
        // argument.
        evaluateJavascript("setContent(${gson.toJson(current)},$editable)", null)
    }

    /**
     * The value names an execCommand such as "bold"; the page restores the last editor selection
     * first and then reports the result through changed.
     */
    fun command(value: String) {
        if (editable && ready) evaluateJavascript("format(${gson.toJson(value)})", null)
    }

    override fun destroy() {
        // Pending posts are removed and onEdited is reset before super.destroy, so queued bridge
        // calls cannot reach the caller afterwards.
        handler.removeCallbacksAndMessages(null)
        onEdited = {}
        super.destroy()
    }

    companion object {
        /**
         * Before insertion, the page's setContent removes the listed elements, on* attributes,
         * srcdoc, contenteditable, and href or src values that start with javascript: or
         * vbscript:. Pastes become plain text, drops and link clicks are cancelled, and
         * selectionchange keeps the last range inside the editor for format.
         */
        private const val PAGE = """<!doctype html><html><head><meta name="viewport" content="width=device-width, initial-scale=1"><meta http-equiv="Content-Security-Policy" content="default-src 'none'; script-src 'unsafe-inline'; style-src 'unsafe-inline'; img-src data:">
        <style>body{margin:0;padding:12px;color:#e2e8f0;background:transparent;font:16px sans-serif;overflow-wrap:anywhere}#editor{min-height:245px;outline:none}#editor:empty:before{content:'Содержание…';color:#8f9ba8}img{max-width:100%}a{color:#00bcd4}table{max-width:100%}</style></head>
        <body><div id="editor" contenteditable="true"></div><script>
        const editor=document.getElementById('editor');let range=null;
        function setContent(html,enabled){const doc=new DOMParser().parseFromString(html,'text/html');
          doc.querySelectorAll('script,iframe,object,embed,style,link,meta,base,form,input,button,textarea,select,svg,math').forEach(n=>n.remove());
          doc.querySelectorAll('*').forEach(n=>Array.from(n.attributes).forEach(a=>{if(/^on/i.test(a.name)||['srcdoc','contenteditable'].includes(a.name)||(['href','src','xlink:href'].includes(a.name)&&/^\s*(javascript|vbscript):/i.test(a.value)))n.removeAttribute(a.name)}));
          editor.innerHTML=doc.body.innerHTML;editor.contentEditable=String(enabled);range=null;}
        function changed(){StoryBridge.changed(editor.innerHTML);}
        editor.addEventListener('input',changed);editor.addEventListener('paste',e=>{e.preventDefault();document.execCommand('insertText',false,e.clipboardData.getData('text/plain'));changed()});editor.addEventListener('drop',e=>e.preventDefault());document.addEventListener('click',e=>{if(e.target.closest('a'))e.preventDefault()});
        document.addEventListener('selectionchange',()=>{const s=getSelection();if(s.rangeCount&&editor.contains(s.anchorNode))range=s.getRangeAt(0).cloneRange()});
        function format(command){editor.focus();if(range){const s=getSelection();s.removeAllRanges();s.addRange(range)}document.execCommand(command,false,null);changed();}
        </script></body></html>"""
    }
}
