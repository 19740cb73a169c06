/*
 * Inflates the new-password layout and fetches its two password fields and two buttons once,
 * handing them to the fragment as typed properties.
 */
package com.quaretec.payandlock.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.quaretec.payandlock.R

/**
 * View binding of fragment_newpassword.xml, written by hand in the shape that view binding gives.
 */
class FragmentNewpasswordBinding private constructor(
    val root: View,
    val passwordEdit: EditText,
    val cnfPasswordEdit: EditText,
    val updateBtn: Button,
    val backBtn: Button
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentNewpasswordBinding {
            // Inflating with attachToParent false still lets parent supply the layout params; the
            // view is then attached only when asked and a parent exists.
            val root = inflater.inflate(R.layout.fragment_newpassword, parent, false)
            if (attachToParent) parent?.addView(root)
            // requireViewById throws if an id is missing from the layout.
            return FragmentNewpasswordBinding(
                root,
                root.requireViewById(R.id.password_edit),
                root.requireViewById(R.id.cnf_password_edit),
                root.requireViewById(R.id.update_btn),
                root.requireViewById(R.id.back_btn)
            )
        }
    }
}
