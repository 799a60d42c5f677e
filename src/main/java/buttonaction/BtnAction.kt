/*
 * Pairs a string resource id with a callback taking T. Equality and hashing use both values, and
 * the callback is compared with the function object's own equals. So two BtnActions with the same
 * text but different function objects are unequal.
 */
package buttonaction

class BtnAction<T>(
    val textResId: Int,
    val actionBlock: (T) -> Void?
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is BtnAction<*>) {
            return false
        }

        if (textResId != other.textResId) {
            return false
        }
        if (actionBlock != other.actionBlock) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        var result = textResId
        result = 31 * result + actionBlock.hashCode()
        return result
    }

    override fun toString(): String {
        return "BtnAction(textResId=$textResId, actionBlock=$actionBlock)"
    }

}
