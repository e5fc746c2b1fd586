package spine.health

/**
 * One row of the exercise list; itemId matches the row's index in the list, and result starts at -1f
 * until a reading arrives.
 */
data class Item (@JvmField val itemId:Int, @JvmField val address:String?, @JvmField val firstTitle:String,
@JvmField val secondTitle:String, @JvmField var resultStatus: Int, @JvmField var result:Float)
