// TEMPORARY stand-in for the app's own main/MainActivity.java (triptab, issue 8), which doesn't compile until issue 11.
// The trip-tab fragments cast getActivity() to MainActivity and use it only as their Activity; the triptab tests host
// them in this. DELETE this file when main/MainActivity.java leaves left-out.txt.
package com.cymeto.suqianbus.main;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {
}
