/*
 * Exercises the small utility classes, one behaviour per test. The tests share no state except the
 * JVM default time zone, which one test changes and restores before it returns.
 */
package com.belbenex.common.util;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;

public class UtilTest {

	@Test
	public void lruMapEvictsLeastRecentlyUsedCountingHits() {
		LRUMap m = new LRUMap(2);
		m.put("a", "1");
		m.put("b", "2");
		// Reading "a" makes it the most recently used entry. Adding "c" past the capacity of two
		// therefore evicts "b", even though "a" was put first.
		assertEquals("1", m.get("a"));
		m.put("c", "3");
		assertFalse(m.containsKey("b"));
		assertTrue(m.containsKey("a") && m.containsKey("c"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void lruMapRefusesZeroSize() {
		// A maximum size of zero must throw IllegalArgumentException; if nothing is thrown, the
		// expected attribute fails the test.
		new LRUMap(2).setMaximumSize(0);
	}

	@Test
	public void mruMapEvictsMostRecentlyUsed() {
		MRUMap m = new MRUMap(2);
		m.put("a", "1");
		m.put("b", "2");
		assertEquals("1", m.get("a"));
		// Reading "a" made it the most recent entry, so adding "c" evicts it. The test expects put
		// to answer "1", the evicted entry's value, rather than null for a new key.
		assertEquals("1", m.put("c", "3"));
		assertFalse(m.containsKey("a"));
		assertEquals(2, m.size());
	}

	@Test
	public void observableCollectionTellsObserverOnce() {
		final List events = new ArrayList();
		final List store = new ArrayList();
		// Each notice is recorded as "+" or "-" followed by the object, or by the list of objects
		// for the batch calls.
		ObservableCollection c = new ObservableCollection(new ObservableCollection.CollectionObserver() {
			public void observerRemovedObject(Object o) { events.add("-" + o); }
			public void observerAddedObject(Object o) { events.add("+" + o); }
			public void observerRemovedObjects(Object[] o) { events.add("-" + Arrays.asList(o)); }
			public void observerAddedObjects(Object[] o) { events.add("+" + Arrays.asList(o)); }
		}) {
			protected boolean addInternal(Object o) { return store.add(o); }
			public Iterator iterator() { return store.iterator(); }
			public int size() { return store.size(); }
		};
		c.add("a");
		c.addAll(Arrays.asList("b", "c"));
		c.remove("a");
		// "x" is not in the store, so only "b" is removed. The batch notice lists just the objects
		// actually removed, "-[b]", and each batch call gives one notice, not one per element.
		c.removeAll(Arrays.asList("b", "x"));
		assertEquals(Arrays.asList("+a", "+[b, c]", "-a", "-[b]"), events);
		assertEquals(Arrays.asList("c"), store);
	}

	@Test
	public void hmacMd5MatchesRfcVectorsIncludingLongKey() throws Exception {
		// __checkTestVectors runs the class's own known-answer checks and answers whether all of
		// them passed.
		assertTrue(HMAC_MD5.__checkTestVectors());
		// The 80-byte key is longer than the 64-byte MD5 block, so HMAC must hash the key before
		// use; that branch is checked separately here.
		byte[] key = new byte[80];
		Arrays.fill(key, (byte) 0xaa);
		byte[] d = HMAC_MD5.digestHmac("Test Using Larger Than Block-Size Key - Hash Key First".getBytes("ISO-8859-1"), key);
		// bytesToHex writes two lowercase digits per byte, separated by colons.
		assertEquals("6b:1a:b7:fe:4b:d7:bf:8f:0b:62:e6:ce:61:b9:d0:cd", HexEncoder.bytesToHex(d));
	}

	@Test
	public void hexEncoderRoundTrips() {
		byte[] b = {0x01, (byte) 0xab, 0x7f};
		assertEquals("01:ab:7f", HexEncoder.bytesToHex(b));
		assertArrayEquals(b, HexEncoder.hexToBytes("01:ab:7f"));
		// An empty array encodes to text that decodes back to an empty array, not to null.
		assertArrayEquals(new byte[0], HexEncoder.hexToBytes(HexEncoder.bytesToHex(new byte[0])));
	}

	@Test
	public void hexEncoderRejectsMalformedText() {
		// Each byte needs exactly two hex digits. A single digit such as "1", or non-hex text such
		// as "zz", makes hexToBytes answer null instead of throwing.
		assertNull(HexEncoder.hexToBytes("1:ab:7f"));
		assertNull(HexEncoder.hexToBytes("zz:00"));
	}

	@Test
	public void urlEncodeDecodeRoundTrips() {
		// A space becomes "+" and "@" is percent-escaped. Below, the non-ASCII letter is escaped
		// as its two UTF-8 bytes, and decode reverses both forms.
		assertEquals("test+user%40mail.example", UrlEncodeDecode.encode("test user@mail.example"));
		assertEquals("test user@mail.example", UrlEncodeDecode.decode("test+user%40mail.example"));
		assertEquals("Zo%C3%AB", UrlEncodeDecode.encode("Zo\u00eb"));
		assertEquals("Zo\u00eb", UrlEncodeDecode.decode("Zo%C3%AB"));
	}

	@Test
	public void iso8601OffsetIsPlusEastOfGmt() {
		// A zone five and a half hours east of GMT ends with "+0530". GMT itself gives eight date
		// digits, "T", six time digits and a "Z" suffix.
		assertTrue(ISO8601TimeFormatter.getGMTTimeWithTimeZoneOffset(TimeZone.getTimeZone("GMT+05:30")).endsWith("+0530"));
		assertTrue(ISO8601TimeFormatter.getGMTTimeWithTimeZoneOffset(TimeZone.getTimeZone("GMT")).matches("\\d{8}T\\d{6}Z"));
		// The Date overload uses the default zone, so the default is swapped here and restored in
		// finally; otherwise later tests would run in the changed zone.
		TimeZone saved = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
		try {
			// Eight date digits, "T" and six time digits fill indexes 0 to 14, so index 15 is the
			// sign of the offset.
			assertEquals('+', ISO8601TimeFormatter.getGMTTimeWithTimeZoneOffset(new Date()).charAt(15));
		} finally {
			TimeZone.setDefault(saved);
		}
		// The long overload gives date and time with no zone suffix at all.
		assertTrue(ISO8601TimeFormatter.getTime(0L).matches("\\d{8}T\\d{6}"));
	}

	@Test
	public void operationTimerCountsOnlyBeganOperations() {
		OperationTimer t = new OperationTimer("test");
		// An end before any begin is not counted, and neither is the second end after a single
		// begin, which leaves a count of 1.
		t.end();
		t.begin();
		t.end();
		t.end();
		assertEquals(1, t.getCount());
	}
}
