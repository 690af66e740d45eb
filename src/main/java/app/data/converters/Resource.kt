package app.data.converters

/** A loaded value or the message of its failure. */
class Resource<T>(val status: Status, val data: T?, val message: String?) {
    enum class Status { SUCCESS, ERROR }

    companion object {
        /**
         * On success data is set and message is null. On error it is the reverse.
         */
        fun <T> success(data: T) = Resource(Status.SUCCESS, data, null)
        fun <T> error(message: String) = Resource<T>(Status.ERROR, null, message)
    }
}
