/*
 * Holds the credit balance as display text together with whether a recharge option is shown. Two
 * states with the same text and flag are equal and hash alike.
 */
package me

class MyAICreditsUIState(val myAICredits: String, val showRecharge: Boolean) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is MyAICreditsUIState) {
            return false
        }

        if (myAICredits != other.myAICredits) {
            return false
        }
        if (showRecharge != other.showRecharge) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        var result = myAICredits.hashCode()
        // For example, text "" with showRecharge true hashes to 31*0+1 = 1.
        result = 31 * result + (if (showRecharge) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "MyAICreditsUIState(myAICredits=$myAICredits, showRecharge=$showRecharge)"
    }
}
