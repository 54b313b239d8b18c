/*
 * Checks that ListMerger.merge interleaves two ascending lists into one ascending list, keeping
 * duplicates, returning the other side when one side is empty, and handling 100,000 Ints per side.
 */
package berlin.bbdc.inet.flink.workloads.mergesort.merge

import org.junit.Assert._
import org.junit.Test

class ListMergerTest {

  @Test
  def mergesTwoAscendingLists(): Unit = {
    val merger = new ListMerger
    assertEquals(List(1, 2, 3, 3, 4, 5), merger.merge(List(1, 3, 5), List(2, 3, 4)))
    assertEquals(List(1, 2), merger.merge(Nil, List(1, 2)))
    assertEquals(List(1, 2), merger.merge(List(1, 2), Nil))
  }

  @Test
  def mergesListsOfTensOfThousandsOfInts(): Unit = {
    // Evens and odds below 200000 must interleave into exactly 0 until 200000.
    val merged = new ListMerger().merge((0 until 200000 by 2).toList, (1 until 200000 by 2).toList)
    assertEquals((0 until 200000).toList, merged)
  }
}
