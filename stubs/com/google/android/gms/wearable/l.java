// Stand-in for a wearable type the code names only as a type argument (obfuscated l, likely Node).
package com.google.android.gms.wearable;

public class l {
}
