/*
 * Rewrites an aapt-built APK and its generated R.java sources so that the module's resource ids
 * move from package 0x7f to 0x5e. main first parses the trailing hex arguments into otherTypes,
 * because own(), the one id-mapping rule that every rewriter uses, reads that list. It then
 * rewrites the APK and finally each R.java under the sources directory. rewriteApk sends
 * resources.arsc to rewriteTable, which renames the package, walks its type chunks through
 * rewritePackage, rewriteType and rewriteValue, and appends renumbered copies. Binary XML entries
 * are patched in place by rewriteXml.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Build step after aapt: gives the resource table the package ids that the code's numeric ids use.
 * Debian's aapt always builds package 0x7f. This sets the table's package to 0x5e (the module's own
 * resources), rewrites the 0x7f references of the module's own types to 0x5e in the table, in the
 * compiled XML files and in the generated R classes, and appends copies of the package under 0x7f, 0x5a
 * and 0x5f so that the ids of the app's other packages that the code names resolve too. Types listed as
 * "other" (e.g. 0x0e, which stands for the app's view ids) keep their 0x7f references.
 *
 * Usage: java ResourceIds.java resources.ap_ generated-sources-dir otherTypeHex...
 */
public class ResourceIds {
    /**
     * Package id written into the table's package chunk and into the top byte of every rewritten
     * reference.
     */
    static final int OWN = 0x5e;
    /**
     * Ids of the extra package copies that rewriteTable appends, in this order, after the
     * rewritten original; COPIES.length is also added to the table's package count.
     */
    static final int[] COPIES = {0x7f, 0x5a, 0x5f};
    /**
     * Type bytes (bits 16-23 of an id) whose 0x7f references own() leaves alone; filled from the
     * command line before anything is rewritten.
     */
    static final List<Integer> otherTypes = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        // Arguments from index 2 on are hex type bytes, so "0e" parses to 14; args[0] is the APK
        // and args[1] the directory searched for R.java.
        for (int i = 2; i < args.length; i++) {
            otherTypes.add(Integer.parseInt(args[i], 16));
        }
        rewriteApk(Paths.get(args[0]));
        try (Stream<Path> files = Files.walk(Paths.get(args[1]))) {
            // Files.walk recurses through the whole tree, and every file named exactly R.java is
            // rewritten whatever directory it sits in; the cast turns the stream's iterator into
            // an Iterable so that the loop body can throw rewriteR's IOException, which a lambda
            // could not.
            for (Path r : (Iterable<Path>) files.filter(p -> p.getFileName().toString().equals("R.java"))::iterator) {
                rewriteR(r);
            }
        }
    }

    /**
     * Only ids whose top byte is 0x7f and whose type byte is not in otherTypes get their top byte
     * replaced by OWN. For example 0x7f020003 becomes 0x5e020003, 0x7f0e0001 stays when 0e was
     * passed, and 0x01010000 or 0 come back unchanged.
     */
    static int own(int ref) {
        return (ref >>> 24) == 0x7f && !otherTypes.contains((ref >>> 16) & 0xff) ? (ref & 0x00ffffff) | (OWN << 24) : ref;
    }

    /**
     * Matches only lowercase 0x7f followed by six lowercase hex digits, maps each match through
     * own() and prints it back as eight lowercase digits, so an excluded type such as 0x7f0e0001
     * is written back as it was. The replacement holds only hex digits and the 0x prefix, so
     * appendReplacement finds no group references in it.
     */
    static void rewriteR(Path file) throws IOException {
        Matcher m = Pattern.compile("0x7f([0-9a-f]{6})").matcher(Files.readString(file));
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            m.appendReplacement(out, String.format("0x%08x", own((int) Long.parseLong("7f" + m.group(1), 16))));
        }
        m.appendTail(out);
        Files.writeString(file, out.toString());
    }

    static void rewriteApk(Path apk) throws IOException {
        // The new archive is built beside the input and moved over it only after both zip streams
        // are closed, so the input is not modified until the whole copy has been written.
        Path tmp = apk.resolveSibling(apk.getFileName() + ".tmp");
        try (ZipFile in = new ZipFile(apk.toFile()); ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(tmp))) {
            // Entries are copied in their original order, and each is read fully into memory
            // because the table can grow and the XML is patched in place.
            for (ZipEntry entry : java.util.Collections.list(in.entries())) {
                byte[] data;
                try (InputStream is = in.getInputStream(entry)) {
                    data = is.readAllBytes();
                }
                // Only the entry named exactly resources.arsc is treated as the table; any other
                // name ending in .xml goes to rewriteXml, which skips files that are not binary
                // XML.
                if (entry.getName().equals("resources.arsc")) {
                    data = rewriteTable(data);
                } else if (entry.getName().endsWith(".xml")) {
                    // rewriteXml only overwrites 4-byte values at fixed positions, so data keeps
                    // its length and the wrapped array is edited directly.
                    rewriteXml(ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN));
                }
                // A fresh entry is built instead of reusing the old one, because the old sizes and
                // CRC no longer match the rewritten bytes.
                ZipEntry copy = new ZipEntry(entry.getName());
                copy.setMethod(entry.getMethod());
                // ZipOutputStream needs the size, compressed size and CRC before a STORED entry is
                // written; for deflated entries it computes them while writing.
                if (entry.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    copy.setSize(data.length);
                    copy.setCompressedSize(data.length);
                    copy.setCrc(crc.getValue());
                }
                out.putNextEntry(copy);
                out.write(data);
                out.closeEntry();
            }
        }
        Files.move(tmp, apk, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    /** A Res_value at pos: size(2) res0(1) dataType(1) data(4); references and attributes are rewritten. */
    static void rewriteValue(ByteBuffer b, int pos) {
        // Byte 3 is the dataType: 0x01 and 0x02 are the reference and attribute types named above,
        // and their 4-byte data at offset 4 goes through own(). Every other type keeps its data.
        int type = b.get(pos + 3) & 0xff;
        if (type == 0x01 || type == 0x02) {
            b.putInt(pos + 4, own(b.getInt(pos + 4)));
        }
    }

    static void rewriteXml(ByteBuffer b) {
        // A binary XML file starts with chunk type 0x0003; text XML or anything else fails this
        // check and is written back as it was read.
        if (b.getShort(0) != 0x0003) {
            return;
        }
        // Child chunks begin after the file header, whose size is the header's second field; each
        // chunk's total size at offset 4 moves pos to the next chunk.
        int pos = b.getShort(2) & 0xffff;
        while (pos < b.limit()) {
            int type = b.getShort(pos) & 0xffff;
            int headerSize = b.getShort(pos + 2) & 0xffff;
            int size = b.getInt(pos + 4);
            // A 0x0180 chunk is handled as a flat array of 4-byte resource ids, running from the
            // end of its header to the end of the chunk, and each id is mapped through own().
            if (type == 0x0180) {
                for (int p = pos + headerSize; p < pos + size; p += 4) {
                    b.putInt(p, own(b.getInt(p)));
                }
            } else if (type == 0x0102) {
                // For a 0x0102 chunk, the extension after the header holds attributeStart,
                // attributeSize and attributeCount at offsets 8, 10 and 12. Each attribute's typed
                // value starts 12 bytes in, so with attrStart 20 and attrSize 20 the second value
                // sits at ext+52.
                int ext = pos + headerSize;
                int attrStart = b.getShort(ext + 8) & 0xffff;
                int attrSize = b.getShort(ext + 10) & 0xffff;
                int count = b.getShort(ext + 12) & 0xffff;
                for (int i = 0; i < count; i++) {
                    rewriteValue(b, ext + attrStart + i * attrSize + 12);
                }
            } else if (type == 0x0104) {
                // In a 0x0104 chunk, one typed value sits 4 bytes after the header.
                rewriteValue(b, pos + headerSize + 4);
            }
            pos += size;
        }
    }

    static byte[] rewriteTable(byte[] data) {
        ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        // The table header's own size locates the first top-level chunk, and the walk then moves
        // on by each chunk's size.
        int headerSize = b.getShort(2) & 0xffff;
        int pos = headerSize;
        int pkgStart = -1;
        int pkgSize = 0;
        while (pos < data.length) {
            int size = b.getInt(pos + 4);
            // Every package chunk is renamed and rewritten, but only the last one found is
            // remembered and copied below.
            if ((b.getShort(pos) & 0xffff) == 0x0200) {
                pkgStart = pos;
                pkgSize = size;
                rewritePackage(b, pos);
            }
            pos += size;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(data, 0, data.length);
        // The copies are taken after rewritePackage has run, so they already carry 0x5e references
        // and differ from the rewritten package only in the id at offset 8.
        for (int id : COPIES) {
            byte[] copy = java.util.Arrays.copyOfRange(data, pkgStart, pkgStart + pkgSize);
            ByteBuffer.wrap(copy).order(ByteOrder.LITTLE_ENDIAN).putInt(8, id);
            out.write(copy, 0, copy.length);
        }
        byte[] result = out.toByteArray();
        ByteBuffer r = ByteBuffer.wrap(result).order(ByteOrder.LITTLE_ENDIAN);
        // Offset 4 is the table's total size and offset 8 its package count, and both grow with
        // the copies: one package of N bytes in an L-byte table gives length L + 3N and count 1 +
        // 3 = 4.
        r.putInt(4, result.length);
        r.putInt(8, r.getInt(8) + COPIES.length);
        return result;
    }

    static void rewritePackage(ByteBuffer b, int start) {
        // The id at offset 8 is set before the walk; the package's size bounds the walk, and its
        // header size gives the first child chunk.
        b.putInt(start + 8, OWN);
        int end = start + b.getInt(start + 4);
        int pos = start + (b.getShort(start + 2) & 0xffff);
        while (pos < end) {
            int type = b.getShort(pos) & 0xffff;
            int size = b.getInt(pos + 4);
            // Only type chunks (0x0201) are rewritten; string pools, type specs and any other
            // children are skipped by their size.
            if (type == 0x0201) {
                rewriteType(b, pos);
            }
            pos += size;
        }
    }

    /** A ResTable_type: entry offsets (uint32, NO_ENTRY = -1) from the header's end, entries from entriesStart. */
    static void rewriteType(ByteBuffer b, int pos) {
        int headerSize = b.getShort(pos + 2) & 0xffff;
        // entryCount is the uint32 at offset 12, and entriesStart at offset 16 is relative to the
        // chunk start, while the offset array begins right after the header.
        int entryCount = b.getInt(pos + 12);
        int entriesStart = pos + b.getInt(pos + 16);
        for (int i = 0; i < entryCount; i++) {
            int offset = b.getInt(pos + headerSize + i * 4);
            // An offset of -1 means the index has no entry in this type chunk.
            if (offset == -1) {
                continue;
            }
            int entry = entriesStart + offset;
            int entrySize = b.getShort(entry) & 0xffff;
            int flags = b.getShort(entry + 2) & 0xffff;
            // Flag bit 0x0001 marks a map entry, whose offset 8 holds the parent reference and
            // offset 12 the map count. Each map is 12 bytes, a name id followed by a Res_value, so
            // with entrySize 16 and count 2 the maps sit at entry+16 and entry+28.
            if ((flags & 0x0001) != 0) {
                b.putInt(entry + 8, own(b.getInt(entry + 8)));
                int count = b.getInt(entry + 12);
                for (int k = 0; k < count; k++) {
                    int map = entry + entrySize + k * 12;
                    b.putInt(map, own(b.getInt(map)));
                    rewriteValue(b, map + 4);
                }
            } else {
                // A plain entry is followed directly by its single Res_value.
                rewriteValue(b, entry + entrySize);
            }
        }
    }
}
