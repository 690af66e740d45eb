package app.options

/** The video decoder the players use. */
enum class DecoderType { HARDWARE, SOFTWARE }

/** Text size of the programme guide: [value] in sp. */
enum class GuideTextSize(val label: String, val value: Int) {
    /**
     * Normal (14 sp) is the middle size.
     */
    Small("Small", 12), Normal("Normal", 14), Large("Large", 18)
}

/** Clock format: [pattern] is a date-format pattern for times of day. */
enum class TimeFormat(val label: String, val pattern: String) {
    /**
     * At half past one in the afternoon, hh:mm a gives 01:30 PM and HH:mm gives 13:30.
     */
    TWELVE("12 Hours", "hh:mm a"), TWENTY_FOUR("24 Hours", "HH:mm")
}
