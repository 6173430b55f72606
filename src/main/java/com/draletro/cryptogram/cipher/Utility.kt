/*
 * Shuffles an array in place. It gives each element a random key from 0 to 100, then quicksorts
 * the keys and moves each value along with its key, so the final order follows the random keys.
 * The three scramble and indexQuickSort pairs differ only in element type. The seed array is local
 * to each call.
 */
package com.draletro.cryptogram.cipher

object Utility {
    // Quick sort to randomly scramble an array
    fun scramble(values: Array<Int>) {
        // One random sort key per element, kept parallel to values.
        val seed = IntArray(values.size)
        for (i in seed.indices) {
            seed[i] = (0..100).random()
        }
        // An empty array passes hi = -1 and a single element passes hi = 0, so in both cases the
        // guard returns at once.
        indexQuickSort(seed, values, 0, values.size - 1)
    }
    fun scramble(values: Array<String>) {
        val seed = IntArray(values.size)
        for (i in seed.indices) {
            seed[i] = (0..100).random()
        }
        indexQuickSort(seed, values, 0, values.size - 1)
    }
    fun scramble(values: Array<Char>) {
        val seed = IntArray(values.size)
        for (i in seed.indices) {
            seed[i] = (0..100).random()
        }
        indexQuickSort(seed, values, 0, values.size - 1)
    }

    // Index Sort
    private fun indexQuickSort(indices: IntArray, values: Array<Char>, lo: Int, hi: Int) {
        // Recursion stops once the range has fewer than two elements.
        if (lo in 0..<hi && hi >= 0) {
            // Lomuto partition with the last key as pivot. Since j runs up to hi inclusive, the
            // pivot itself is swapped into slot i, which is its final place.
            val pivot = indices[hi]
            var i = lo - 1
            for (j in lo..hi) {
                // For example, keys [5, 9, 3] with pivot 3: only j = 2 qualifies, so i = 0 and
                // slots 0 and 2 swap to [3, 9, 5]. The recursion then sorts 1..2.
                if (indices[j] <= pivot) {
                    i ++
                    val swapChar = values[i]
                    values[i] = values[j]
                    values[j] = swapChar
                    val swap = indices[i]
                    indices[i] = indices[j]
                    indices[j] = swap
                }
            }
            // Slot i holds the pivot, so it is left out of both halves.
            indexQuickSort(indices, values, lo, i - 1)
            indexQuickSort(indices, values, i + 1, hi)
        }
    }
    /**
     * Same partition as the Char overload, applied to Int values.
     */
    private fun indexQuickSort(indices: IntArray, values: Array<Int>, lo: Int, hi: Int) {
        if (lo in 0..<hi && hi >= 0) {
            val pivot = indices[hi]
            var i = lo - 1
            for (j in lo..hi) {
                if (indices[j] <= pivot) {
                    i ++
                    val swapValue = values[i]
                    values[i] = values[j]
                    values[j] = swapValue
                    val swap = indices[i]
                    indices[i] = indices[j]
                    indices[j] = swap
                }
            }
            indexQuickSort(indices, values, lo, i - 1)
            indexQuickSort(indices, values, i + 1, hi)
        }
    }
    /**
     * Same partition as the Char overload, applied to String values.
     */
    private fun indexQuickSort(indices: IntArray, values: Array<String>, lo: Int, hi: Int) {
        if (lo in 0..<hi && hi >= 0) {
            val pivot = indices[hi]
            var i = lo - 1
            for (j in lo..hi) {
                if (indices[j] <= pivot) {
                    i ++
                    val swapValue = values[i]
                    values[i] = values[j]
                    values[j] = swapValue
                    val swap = indices[i]
                    indices[i] = indices[j]
                    indices[j] = swap
                }
            }
            indexQuickSort(indices, values, lo, i - 1)
            indexQuickSort(indices, values, i + 1, hi)
        }
    }
}
