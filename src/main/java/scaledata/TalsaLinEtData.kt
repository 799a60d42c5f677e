/*
 * Mutable holder for entered text and the word count string shown with it.
 */
package scaledata

data class TalsaLinEtData(
    //输入内容
    var text: String = "", var wordCountStr:String = ""
)
