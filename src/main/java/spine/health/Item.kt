package spine.health

/**
 * One row of the exercise list; id matches the row's index in the list, and result starts at -1f
 * until a reading arrives.
 */
data class Item (val id:Int, val address:String?, val firstTitle:String,
val secondTitle:String, var resultStatus: Int, var result:Float)
