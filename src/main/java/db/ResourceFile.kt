/*
 * Resource record: file name, URL, name, description and SHA-256 hash, all nullable.
 */
package db

import app.config2.ObjectCopier

data class ResourceFile(
    var fileName: String?,
    var resourceUrl: String?,
    var resourceName: String?,
    var resourceDescription: String?,
    var sha256: String?
) :ObjectCopier()
