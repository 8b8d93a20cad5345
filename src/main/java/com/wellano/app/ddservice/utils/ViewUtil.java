/*
 * Fills in an activity's shared header bar (title, back button, right icon or text button) and
 * wires up input behaviours: hiding the keyboard, a clear button for an EditText, and a password
 * visibility toggle. Every method looks up views by id in the given activity's current content, so
 * it only finds them after setContentView. The header setters check for null and do nothing on
 * layouts that lack the view, but the input helpers expect both ids to exist. The class itself
 * holds no state; each listener keeps references to the views it acts on.
 */
package com.wellano.app.ddservice.utils;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellano.app.ddservice.R;

/**
 * Header and input helpers. The header views head_left, head_right and head_right_text start
 * GONE; each setter shows its view. Layouts without a header view are skipped.
 */
public class ViewUtil {

    /**
     * Only the text changes here. head_center is not one of the views the class comment lists as
     * starting GONE, so its visibility comes from the layout.
     */
    public static void setHead(Activity activity, String title) {
        TextView view = (TextView) activity.findViewById(R.id.head_center);
        if (view != null) {
            view.setText(title);
        }
    }

    /**
     * Shows head_left closing the activity; callers may replace the listener on the returned view.
     */
    public static View setBackBtn(final Activity activity) {
        View view = activity.findViewById(R.id.head_left);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        }
        // This is null when the layout has no head_left, so a caller that replaces the listener
        // must check the result first.
        return view;
    }

    /**
     * Swaps the icon and shows the view but sets no listener, so clicks do whatever head_left
     * already does, possibly nothing. head_left must be an ImageView for the cast to succeed.
     */
    public static View setBackBtn(Activity activity, int resId) {
        ImageView view = (ImageView) activity.findViewById(R.id.head_left);
        if (view != null) {
            view.setImageResource(resId);
            view.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * With a null listener the icon still shows, but a click on it does nothing.
     */
    public static void setRightBtn(Activity activity, int resId, View.OnClickListener l) {
        ImageView view = (ImageView) activity.findViewById(R.id.head_right);
        if (view != null) {
            view.setImageResource(resId);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(l);
        }
    }

    /**
     * This is the text counterpart of setRightBtn. It uses its own view, head_right_text, so it
     * can be shown alongside the icon.
     */
    public static void setRightTextBtn(Activity activity, String text, View.OnClickListener l) {
        TextView view = (TextView) activity.findViewById(R.id.head_right_text);
        if (view != null) {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(l);
        }
    }

    public static void colseSoftInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's token covers the whole window, so this works whichever view has focus.
        // Flags 0 add no extra conditions.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * A click on the given view (usually the screen's root) hides the keyboard.
     */
    public static void colseSoftInput(final Activity activity, int rootId) {
        // A rootId that is not in the layout makes findViewById return null and this line throw.
        // Clicks that a clickable child consumes never reach the root.
        activity.findViewById(rootId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colseSoftInput(activity);
            }
        });
    }

    /**
     * The clear view shows while the EditText has text, and a click on it empties the field.
     */
    public static void setEditTextDeleteListener(Activity activity, int editId, int clearId) {
        final EditText edit = (EditText) activity.findViewById(editId);
        final View clear = activity.findViewById(clearId);
        // This sets the state once at setup, so text already in the field shows the clear view
        // before any typing. INVISIBLE rather than GONE keeps the view's space, so the field does
        // not shift as the view appears.
        clear.setVisibility(edit.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged also runs for programmatic changes. When the clear view empties
                // the field, this same watcher hides the clear view again.
                clear.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit.setText("");
            }
        });
    }

    /**
     * Each click on the toggle shows or hides the password, keeping the cursor at the end.
     */
    public static void setShowPwdTextListener(Activity activity, int pwdId, int toggleId) {
        final EditText pwd = (EditText) activity.findViewById(pwdId);
        // The toggle must be an ImageView, because its icon is swapped on each click.
        final ImageView toggle = (ImageView) activity.findViewById(toggleId);
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A masked field (PasswordTransformationMethod) gets revealed. Any other
                // transformation, including none, leads to masking.
                if (pwd.getTransformationMethod() instanceof PasswordTransformationMethod) {
                    pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    toggle.setImageResource(R.drawable.icon_login_visible_press);
                } else {
                    pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    toggle.setImageResource(R.drawable.icon_login_visible_normal);
                }
                // Replacing the transformation re-applies the text, which can move the cursor.
                // length() puts it after the last character.
                pwd.setSelection(pwd.length());
            }
        });
    }
}
