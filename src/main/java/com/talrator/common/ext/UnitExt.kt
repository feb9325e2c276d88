/*
 * Turns a byte count into a readable size in 1024-based units, choosing the largest unit the value
 * reaches.
 */
package com.talrator.common.ext

private const val KB = 1024.0
private const val MB = KB * 1024
private const val GB = MB * 1024
private const val TB = GB * 1024

fun Long.formatBytes(
    decimals: Int = 2
) : String{
    // Example: 1536 reaches KB but not MB, so 1536 / 1024 = 1.5 gives "1.50KB". Values under 1024,
    // negatives included, print as "n B".
    return when {
        this.toDouble() >= TB -> "${(this.toDouble() / TB).formatDecimal(decimals)}TB"
        this.toDouble() >= GB -> "${(this.toDouble() / GB).formatDecimal(decimals)}GB"
        this.toDouble() >= MB -> "${(this.toDouble() / MB).formatDecimal(decimals)}MB"
        this.toDouble() >= KB -> "${(this.toDouble() / KB).formatDecimal(decimals)}KB"
        else -> "$this B"
    }
}

fun Double.formatDecimal(decimals: Int) : String {
    return "%.${decimals}f".format(this)
}
