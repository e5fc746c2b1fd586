package app.earphone.safety

import androidx.lifecycle.c0_2

/**
 * Holds no state of its own beyond what its base class provides.
 */
class SafeRemindViewModel : c0_2()
