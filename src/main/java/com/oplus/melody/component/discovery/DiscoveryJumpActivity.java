package com.oplus.melody.component.discovery;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The jump page (route "/discovery_jump") that forwards a discovery action to the screen it names.
 */
public class DiscoveryJumpActivity extends AppCompatActivity {
}
