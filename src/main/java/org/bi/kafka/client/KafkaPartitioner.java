/*
 * Chooses a partition from the message key's hash.
 */
package org.bi.kafka.client;

import kafka.producer.Partitioner;
import kafka.utils.VerifiableProperties;

/**
 * 按消息key的hash值选择分区
 */
public class KafkaPartitioner implements Partitioner {

	public KafkaPartitioner(VerifiableProperties props) {
	}

	@Override
	public int partition(Object key, int numPartitions) {
		// The sign-bit mask keeps negative hashes in range: -7 becomes 2147483641, mod 4 gives 1;
		// a null key always goes to 0.
		return key == null ? 0 : (key.hashCode() & Integer.MAX_VALUE) % numPartitions;
	}
}
