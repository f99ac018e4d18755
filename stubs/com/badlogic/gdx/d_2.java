// Stand-in for libGDX's Files (obfuscated name d_2): only the outer of d_2.a (FileType).
package com.badlogic.gdx;

public class d_2 {
    // Obfuscated FileType: Internal is inherited from Files.FileType, so d_2.a.Internal == Files.FileType.Internal.
    public static class a extends Files.FileType {
        private a() {}
    }
}
