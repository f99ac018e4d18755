// Stand-in for libGDX's Application (obfuscated name a_2): only the outer of a_2.a (ApplicationType).
package com.badlogic.gdx;

public class a_2 {
    // Obfuscated ApplicationType: its constants (Android, iOS, WebGL) are inherited from Application.ApplicationType,
    // so a_2.a.Android == Application.ApplicationType.Android.
    public static class a extends Application.ApplicationType {
        private a() {}
    }
}
