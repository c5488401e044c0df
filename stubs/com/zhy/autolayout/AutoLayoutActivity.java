// Stand-in for AutoLayout (com.zhy:autolayout, not served on Maven Central): the activity base class the
// app's activities extend; here a plain AppCompatActivity (layouts keep the sizes they declare).
package com.zhy.autolayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Unlike AutoLayout's activity, this swaps no inflated layouts for auto-scaling ones.
 */
public class AutoLayoutActivity extends AppCompatActivity {
}
