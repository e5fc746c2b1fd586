/*
 * Builds log strings for headset tip-clean records: a list becomes "[a,b]" with each element from
 * formatDto, and a null list or element prints "null".
 */
package app.utils2

import app.utils.Logger2
import com.oplus.melody.model.repository.headsettip.HeadsetTipCleanDTO
import java.text.SimpleDateFormat
import java.util.Locale

object DraneBexFormatter {

    val timeFormat = SimpleDateFormat("(yyyy-MM-dd HH:mm:ss.SSS)", Locale.US)

    fun formatList(list: List<HeadsetTipCleanDTO>?): String {
        if (list == null) {
            return "null"
        }
        val builder = StringBuilder("[")
        list.forEachIndexed { index, draneBex ->
            builder.append(formatDto(draneBex))
            // Commas go only between elements, so one element gives "[x]" and an empty list gives
            // "[]".
            if (index < list.size - 1) {
                builder.append(",")
            }
        }
        return builder.append("]").toString()
    }

    fun formatDto(dto: HeadsetTipCleanDTO?): String {
        if (dto == null) {
            return "null"
        }

        // Fields are separated by spaces, the address is masked, and the time is wrapped in
        // parentheses by the pattern.
        return buildString {
            append("{\"address\":")
            append(Logger2.mask(dto.mAddress))
            append(" \"enable\":")
            append(dto.mEnable)
            append(" \"time\":")
            append(timeFormat.format(dto.mTime))
            append('}')
        }
    }
}
