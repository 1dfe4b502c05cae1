package com.wellezo.data.storage

import java.io.IOException

/** Too little free space to copy a recording; the migration stops and reports it. */
class MigrationSpaceException : IOException("Not enough free space to migrate recordings")
