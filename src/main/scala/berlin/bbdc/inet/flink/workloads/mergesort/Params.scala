/*
 * Reads the job settings from command-line arguments and turns them into the source, merge
 * strategy and list strategy for the sort job. Most settings fall back to defaults, but outputFile
 * is required. Each accessor re-reads the ParameterTool on every call, so a method like source or
 * merger builds a new object each time it is called.
 */
package berlin.bbdc.inet.flink.workloads.mergesort

import java.text.ParseException
import java.util.regex.Pattern

import berlin.bbdc.inet.flink.workloads.mergesort.list._
import berlin.bbdc.inet.flink.workloads.mergesort.merge.{MapMergeStrategy, MergeStrategy, ReduceMergeStrategy}
import org.apache.flink.api.java.utils.ParameterTool
import org.apache.flink.streaming.api.functions.source.SourceFunction

class Params(paramsFromArgs: ParameterTool) {
  // Inside the class, so it wins over the older classes of the same names in this package
  import berlin.bbdc.inet.flink.workloads.mergesort.source.{LimitedRandomIntSource, RandomIntSource}

  def outputFile = paramsFromArgs.getRequired("outputFile")

  def sortWindowSize = paramsFromArgs.getInt("sortWindowSize", 100)

  def numberOfMerges = paramsFromArgs.getInt("numberOfMerges", 3)

  def mergeWindowSize = paramsFromArgs.getInt("mergeWindowSize", 2)

  def seed = if (paramsFromArgs.has("seed")) Some(paramsFromArgs.getLong("seed")) else None

  def source: SourceFunction[Int] =
    // When a volume is given, the source is limited to that parsed count. Without one,
    // RandomIntSource gets only the seed.
    if (paramsFromArgs.has("volume")) {
      new LimitedRandomIntSource(parseVolume(paramsFromArgs.get("volume")), seed)
    }
    else {
      new RandomIntSource(seed)
    }

  private def parseVolume(volume: String): Long = {
    // matches() must match the whole string: digits with an optional K, M, G or T suffix, and no
    // spaces or lowercase letters.
    val matcher = Pattern.compile("(\\d+)([KMGT]?)").matcher(volume)

    if (!matcher.matches()) {
      throw new ParseException("invalid volume", -1)
    }

    val number = matcher.group(1).toInt

    val unitMultiplier = matcher.group(2) match {
      // The suffixes are decimal powers, so "5K" gives 5 * 1000 = 5000 and "2M" gives 2,000,000.
      case "" => 1L
      case "K" => 1000L
      case "M" => 1000L * 1000
      case "G" => 1000L * 1000 * 1000
      case "T" => 1000L * 1000 * 1000 * 1000
    }

    // The Int number is widened to Long before multiplying, so "3T" gives 3,000,000,000,000
    // without overflow.
    number * unitMultiplier
  }

  def merger: MergeStrategy = {
    // Any name other than "map", including misspellings, selects the reduce strategy.
    val mergerName = paramsFromArgs.get("mergeStrategy", "reduce")

    if (mergerName == "map") {
      new MapMergeStrategy
    }
    else {
      new ReduceMergeStrategy
    }
  }

  def listStrategy: ListStrategy = {
    val listStrategyName = paramsFromArgs.get("listStrategy", "windowAll")

    // Any name other than "keyCountWindow" selects the windowAll list strategy.
    if (listStrategyName == "keyCountWindow") {
      new KeyedCountWindowListStrategy
    }
    else {
      new WindowAllListStrategy
    }
  }
}

object Params {
  def fromArgs(args: Array[String]) = {
    // Each raw argument is printed to standard output before it is parsed.
    args.foreach(println)
    new Params(ParameterTool.fromArgs(args))
  }
}
