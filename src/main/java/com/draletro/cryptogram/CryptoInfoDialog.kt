/*
 * Shows a web page in a dialog nearly the size of the screen, with a button that closes it. The
 * page address is kept in the fragment arguments. onCreateView loads it into a WebView with
 * JavaScript on and exposes this fragment to the page as Android. onResume sizes the window to the
 * screen before the dialog appears.
 */
package com.draletro.cryptogram

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button

import androidx.fragment.app.DialogFragment

class CryptoInfoDialog() : DialogFragment() {
    val TAG: String = "CryptoInfoDialog"

    // The url is kept in the arguments, so the system can rebuild the dialog after a rotation.
    constructor(url: String) : this() {
        arguments = Bundle().apply { putString("url", url) }
    }

    /**
     * Read again on each access; a dialog built without a url argument throws here.
     */
    private val url get() = requireArguments().getString("url")!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val v: View = inflater.inflate(R.layout.fragment_webviewer_dialog, container, false)
        val webView = v.findViewById<WebView>(R.id.webViewer)
        webView.loadUrl(url)
        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(this, "Android")

        val continueButton = v.findViewById<Button>(R.id.continueButton)
        continueButton.setOnClickListener {
            dismiss()
        }
        return v
    }

    override fun onResume() {
        val window = dialog?.window
        // The height leaves 64 sp plus 4 px free; at scaledDensity 2 on a 1080 x 2220 screen, 128
        // px is kept back and the window is 1076 x 2088.
        val size = (64 * resources.displayMetrics.scaledDensity).toInt()
        if (resources.displayMetrics.widthPixels <= resources.displayMetrics.heightPixels) {

            // In portrait
            window?.setLayout(
                resources.displayMetrics.widthPixels - 4,
                resources.displayMetrics.heightPixels - size - 4
            )
        } else {
            // In landscape
            window?.setLayout(
                resources.displayMetrics.widthPixels - 4,
                resources.displayMetrics.heightPixels - size - 4
            )
        }
        window?.setGravity(Gravity.CENTER)
        super.onResume()
    }
}
