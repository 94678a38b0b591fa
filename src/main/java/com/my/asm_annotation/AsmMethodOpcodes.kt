/*
 * Groups the opcode numbers for object creation and method invocation as compile-time constants.
 */
package com.my.asm_annotation

object AsmMethodOpcodes {
    //静态初始化前，创建对象时用
    const val NEW = 187
    const val INVOKESTATIC = 184 //静态函数
    const val INVOKEVIRTUAL = 182 //非静态函数
    const val INVOKESPECIAL = 183 // 初始化函数
    const val INVOKEDYNAMIC = 186
    const val INVOKEINTERFACE = 185 //接口
}
