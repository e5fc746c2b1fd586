package com.oplus.melody.component.discovery;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The device discovery popup (route "/discovery"): a bottom sheet that lists the earbuds found
 * nearby and connects the one the user picks.
 */
public class DiscoveryDialogActivity extends AppCompatActivity {
}
