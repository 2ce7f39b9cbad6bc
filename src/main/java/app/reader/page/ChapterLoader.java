package app.reader.page;

import android.text.TextPaint;

import com.cydetro.bookreader.widget.page.TxtChapter;
import com.cydetro.bookreader.widget.page.data.Chapter;

/**
 * The paginator: wraps a chapter's text to the loader's layoutWidth with its paints and fills
 * pages of pageHeight, stepping each line as drawPageContent does. The text starts with the
 * chapter title (as ChapterFiles stores it), which opens the first page in the title paint.
 */
public class ChapterLoader {
    public final BasePageLoader loader;

    public ChapterLoader(BasePageLoader loader) {
        this.loader = loader;
    }

    /** LOADING while the view has no size or the text is not cached yet; EMPTY for a title alone. */
    public TxtChapter load(Chapter chapter, boolean viewPrepared) throws Exception {
        TxtChapter txt = new TxtChapter(chapter.getCurrIndex());
        // Without a prepared view the text is not even read, so the chapter stays in its initial
        // status.
        String text = viewPrepared ? loader.loadChapterText(chapter) : null;
        if (text == null) {
            return txt;
        }
        TextPage page = null;
        int used = 0;
        boolean title = true;
        boolean body = false;
        for (String raw : text.split("\n")) {
            // Trims ASCII whitespace and the ideographic space U+3000 from both ends. Lines that
            // were only blanks then drop out below.
            String paragraph = raw.replaceAll("^[\\s\u3000]+|[\\s\u3000]+$", "");
            if (paragraph.isEmpty()) {
                continue;
            }
            TextPaint paint = title ? loader.titlePaint : loader.contentPaint;
            if (!title) {
                // The indent is part of the string, so it counts toward the wrapping width of the
                // first line.
                paragraph = loader.indentString + paragraph;
                body = true;
            }
            int start = 0;
            while (start < paragraph.length()) {
                // breakText returns 0 when even one character is wider than layoutWidth. Forcing
                // at least 1 keeps the loop advancing, and that character overflows the line.
                int count = Math.max(1, paint.breakText(paragraph, start, paragraph.length(), true, loader.layoutWidth, null));
                String line = paragraph.substring(start, start + count);
                start += count;
                boolean last = start == paragraph.length();
                // A paragraph's last line advances by the paragraph step, every other line by the
                // line step.
                int step = title ? (last ? loader.titleParagraphHeight : loader.titleLineHeight)
                        : (last ? loader.paragraphHeight : loader.lineHeight);
                // A new page starts when the step would pass pageHeight, but never leaves a page
                // empty. A line taller than the page still gets a page of its own.
                if (page == null || used + step > loader.pageHeight && !page.lines.isEmpty()) {
                    page = new TextPage();
                    page.position = txt.pages.size();
                    txt.pages.add(page);
                    used = 0;
                }
                // The trailing "\n" is what marks the paragraph end on the page.
                page.lines.add(last ? line + "\n" : line);
                if (title) {
                    page.titleLines++;
                }
                used += step;
            }
            // Only the first non-blank line is the title; everything after it is body.
            title = false;
        }
        // The title page is kept for an empty chapter, so turning still steps over it.
        txt.setStatus(body ? TxtChapter.Status.FINISH : TxtChapter.Status.EMPTY);
        return txt;
    }
}
