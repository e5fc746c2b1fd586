/*
 * Logs each ObtaTixDTO emission and hands its ObtaTix data to onObtaTixSourceChange; a null
 * emission throws at the non-null assertion.
 */
package obtatix

import app.utils.Logger2
import com.oplus.melody.model.repository.obtatix.ObtaTixDTO
import kotlin.jvm.internal.Lambda

class ObtaTixListObserver(private val fragment: ObtaTixListFragment) : Lambda<Unit>(1), Function1<ObtaTixDTO?, Unit> {

    override fun invoke(p1: ObtaTixDTO?) {
        Logger2.info("ObtaTixListFragment", "getObtaTixSourceDTO changed")
        val dtoData = p1!!.getObtaTixData()
        fragment.onObtaTixSourceChange(dtoData)
    }
}
