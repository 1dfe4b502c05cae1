package com.wellezo.domain.model

/**
 * Canonical deletion reasons for recordings.
 *
 * Manual reasons are user-initiated deletions; the others are system-owned.
 */
enum class RecordingDeletionReason(val isManual: Boolean) {
    /**
     * Constant names are matched exactly against persisted reason strings, so renaming a constant
     * stops stored rows matching it. Null or unknown reasons never count as manual.
     */
    USER_DELETE(isManual = true),
    USER_BULK_DELETE(isManual = true),
    USER_HOUR_GROUP_DELETE(isManual = true),
    AUTOMATIC_QUOTA(isManual = false),
    EXPLICIT_TRASH_DELETE(isManual = false),
    EXPIRED_TRASH(isManual = false)
    ;

    companion object {
        /**
         * True only for a deleted row whose reason names a manual deletion
         * reason. A deleted row without a canonical manual reason is not
         * manual trash.
         *
         * @param deletedAt trash timestamp; null means not in trash
         * @param reason persisted deletion reason name
         */
        fun isManualTrash(deletedAt: Long?, reason: String?): Boolean =
            deletedAt != null && entries.any { it.isManual && it.name == reason }
    }
}
