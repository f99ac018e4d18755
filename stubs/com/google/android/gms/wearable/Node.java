// Stand-in for the wearable Node, which the code names only as a type argument.
package com.google.android.gms.wearable;

public class Node {
}
