// Stand-in for the PhotoPicker library (me.iwf.photopicker, obfuscated entry point): builds the request and opens PickerStandInActivity.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class a_2 {
    /** Request code the result comes back with; the extra "SELECTED_PHOTOS" holds the chosen paths. */
    public static final int REQUEST_CODE = 233;
    private int count = 9;
    private boolean multi = true;
    private ArrayList<String> selected;

    public static a_2 a() {
        return new a_2();
    }

    /** Most photos that can be ticked. */
    public a_2 a(int count) {
        this.count = count;
        return this;
    }

    /** false: a single photo. */
    public a_2 a(boolean multi) {
        this.multi = multi;
        return this;
    }

    /** Photos already chosen, ticked when the picker opens. */
    public a_2 a(ArrayList<String> selected) {
        this.selected = selected;
        return this;
    }

    public void a(Activity activity) {
        Intent intent = new Intent(activity, PickerStandInActivity.class);
        intent.putExtra(PickerStandInActivity.EXTRA_COUNT, multi ? count : 1);
        intent.putStringArrayListExtra(PickerStandInActivity.EXTRA_SELECTED, selected);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
