@file:JvmName("EnigmaPlugBoardKt")

package com.draletro.cryptogram.cipher

val enigmaReflectors = arrayOf(

	EnigmaPlugBoard.Builder.fromSettings(
		"",
		""
	),

	EnigmaPlugBoard.Builder.fromSettings(
		"",
		""
	)

)
