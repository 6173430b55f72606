/*
 * Defines the two reflectors, B and C, each as thirteen letter pairs swapped in both directions.
 */
package com.draletro.cryptogram.cipher

val enigmaReflectors = arrayOf(

	EnigmaPlugBoard.Builder.fromSettings(
		"B",
		"AY BR CU DH EQ FS GL IP JX KN MO TZ VW"
	),

	EnigmaPlugBoard.Builder.fromSettings(
		"C",
		"AF BV CP DJ EI GO HY KR LZ MX NW QT SU"
	)

)
