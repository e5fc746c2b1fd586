/*
 * Image paths: SaveEarImagesAction sets both ear paths or only mEarResPath.
 */
package wellevel

import app.config2.ObjectCopier

class EarResourceInfo(
    var mLeftEarResPath: String?,
    var mRightEarResPath: String?,
    var mEarResPath: String?
) : ObjectCopier()
