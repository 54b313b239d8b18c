/*
 * Checks how Params.fromArgs turns command-line flags into a source, the output path and the list
 * and merge strategies. Every call but one passes "--outputFile out" first, so only the flag under
 * test varies.
 */
package berlin.bbdc.inet.flink.workloads.mergesort

import java.text.ParseException

import berlin.bbdc.inet.flink.workloads.mergesort.list.{KeyedCountWindowListStrategy, WindowAllListStrategy}
import berlin.bbdc.inet.flink.workloads.mergesort.merge.{MapMergeStrategy, ReduceMergeStrategy}
import org.junit.Assert._
import org.junit.Test

class ParamsTest {
  // Inside the class, as in Params: the package's older classes of the same names win over a top import
  import berlin.bbdc.inet.flink.workloads.mergesort.source.{LimitedRandomIntSource, RandomIntSource}

  def params(args: String*): Params = Params.fromArgs(Array("--outputFile", "out") ++ args)

  /**
   * The cast fails if the volume flag produced an unlimited source.
   */
  def maxCount(volume: String): Long =
    params("--volume", volume).source.asInstanceOf[LimitedRandomIntSource].maxCount

  @Test
  def volumeSetsTheSourcesLimit(): Unit = {
    // Volume counts bytes at four per Int, with exact suffixes K and M: 100 gives 25, 5K gives
    // 5000/4 = 1250 and 2M gives 500000. Without the flag the source is unlimited.
    assertEquals(25L, maxCount("100"))
    assertEquals(1250L, maxCount("5K"))
    assertEquals(500000L, maxCount("2M"))
    assertTrue(params().source.isInstanceOf[RandomIntSource])
    assertThrows(classOf[ParseException], () => maxCount("5k"))
    assertThrows(classOf[ParseException], () => maxCount("5 K"))
  }

  @Test
  def outputFileIsRequired(): Unit =
    // The exception may come from parsing or from reading the field; either way it must be a
    // RuntimeException.
    assertThrows(classOf[RuntimeException], () => Params.fromArgs(Array()).outputFile)

  @Test
  def strategiesArePickedByName(): Unit = {
    assertTrue(params("--mergeStrategy", "map").merger.isInstanceOf[MapMergeStrategy])
    // Names match case-sensitively, so "Map" and "keyed" aren't recognised and give the reduce and
    // window-all strategies.
    assertTrue(params("--mergeStrategy", "Map").merger.isInstanceOf[ReduceMergeStrategy])
    assertTrue(params("--listStrategy", "keyCountWindow").listStrategy.isInstanceOf[KeyedCountWindowListStrategy])
    assertTrue(params("--listStrategy", "keyed").listStrategy.isInstanceOf[WindowAllListStrategy])
  }
}
