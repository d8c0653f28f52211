// Stand-in for the one-click-login SDK (cm.pass.sdk, obfuscated): the sign-out call, a no-op here.
package cm.pass.sdk.c;

import android.content.Context;

public class a_2 {
    public static a_2 a(Context context) {
        return new a_2();
    }

    public void a() {
    }
}
