/*
 * Holds one earphone key assignment as four mutable integers, copyable through ObjectCopier.
 */
package com.oplus.melody.model.repository.earphone

import app.config2.ObjectCopier

data class EarphoneKeyConfig(var deviceType: Int,
                             var action: Int,
                             var function: Int,
                             var button: Int,
) : ObjectCopier()
