/*
 * Logs each DressBySeriesDTO emission and passes it to onSeriesDressSourceChange; a null emission
 * throws at the non-null assertion.
 */
package obtatix

import app.utils.Logger2
import com.oplus.melody.model.repository.obtatix.DressBySeriesDTO
import kotlin.jvm.internal.Lambda

class SeriesDressSourceObserver(private val fragment: ObtaTixSeriesListFragment) :
    Lambda<Unit>(1), Function1<DressBySeriesDTO?, Unit> {

    override fun invoke(p1: DressBySeriesDTO?) {
        Logger2.info("ObtaTixSeriesListFragment", "getSeriesDressSourceDTO changed")
        val seriesDressSourceDTO = p1!!
        fragment.onSeriesDressSourceChange(seriesDressSourceDTO)
    }
}
