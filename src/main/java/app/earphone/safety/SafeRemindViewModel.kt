/*
 * A ViewModel with no state or methods of its own.
 */
package app.earphone.safety

import androidx.lifecycle.ViewModel

class SafeRemindViewModel : ViewModel()
