/*
 * Shows document attachments in a RecyclerView, each row with its type as the title, an icon or
 * image thumbnail, and a formatted date. bindDocument first looks for a cached copy of the
 * attachment in the "Parent/Document" folder on external storage. PDF and .doc/.docx attachments
 * get fixed icons, and other cached files are decoded directly. Remote images are fetched with
 * Glide, and loadThumbnail saves them to that folder through saveBitmap for later binds. A tap
 * highlights one row and remembers its Document so rebinding keeps the highlight, while
 * thumbnailRequests drops late image callbacks for rows that have since been recycled.
 */
package com.telvifen.parent.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telvifen.parent.common.FontManager;
import com.telvifen.parent.model.Document;
import com.telvifen.visionscienceschool.parent.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

public class DocumentAdapter extends RecyclerView.Adapter<DocumentAdapter.DocumentViewHolder> {
    /**
     * Backing list, read by position; a null list counts as zero rows in getItemCount.
     */
    private List<Document> documents;
    /**
     * The row view currently highlighted, kept so the next tap can clear its highlight before
     * setting the new one.
     */
    private View selectedView;
    /**
     * Compared by reference in bindDocument, so the highlight follows this exact Document object
     * to whichever row shows it.
     */
    private Document selectedDocument;
    /**
     * Maps an ImageView to the attachment it last requested; the weak keys let an entry go once
     * its view is no longer referenced elsewhere.
     */
    private final Map<ImageView, String> thumbnailRequests = new WeakHashMap<>();
    FontManager fontProvider;
    Activity activity;

    @Override
    public DocumentViewHolder onCreateViewHolder(ViewGroup group, int i) {
        return createDocumentViewHolder(group, i);
    }

    @Override
    public void onBindViewHolder(DocumentViewHolder holder, int i) {
        bindDocument(holder, i);
    }

    /**
     * Initialize with Document list
     *
     * @param documents
     */
    public DocumentAdapter(Activity activity, List<Document> documents) {
        this.documents = documents;
        fontProvider = new FontManager(activity);
        this.activity = activity;
    }

    /**
     * Create view holder
     *
     * @param parent
     * @param viewType
     * @return holder
     */
    public DocumentViewHolder createDocumentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_document, parent, false);
        final DocumentViewHolder holder = new DocumentViewHolder(view);
        holder.itemView.setClickable(true);
        // The listener is set once per holder and reads the position at tap time, because the
        // holder may since have been rebound to another row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedView != null) selectedView.setSelected(false);
                v.setSelected(true);
                selectedView = v;
                int pos = holder.getAdapterPosition();
                // getAdapterPosition returns NO_POSITION while the adapter is mid-update; in that
                // case no document is remembered as selected.
                selectedDocument = pos != RecyclerView.NO_POSITION ? documents.get(pos) : null;
            }
        });
        return holder;
    }

    /**
     * Set contents to view holder
     *
     * @param holder
     * @param position
     */
    public void bindDocument(DocumentViewHolder holder, final int position) {
        holder.nameView.setText(documents.get(position).getDocumentType());
        boolean selected = documents.get(position) == selectedDocument;
        holder.itemView.setSelected(selected);
        // Re-points selectedView at a recycled view that now shows the selected document, so the
        // next tap clears the right view.
        if (selected) selectedView = holder.itemView;
        // Forgets this view's earlier request, so a pending loadThumbnail callback for the
        // previous document finds no match and leaves this row alone.
        thumbnailRequests.remove(holder.thumbnailView);
        try {
            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
            File dir = new File(extStorageDirectory + "/Parent/Document");
            // The name is taken from the last "/" onward, slash included, and File(dir, "/x.jpg")
            // still resolves to dir/x.jpg. An attachment with no slash makes substring(-1) throw,
            // which the catch below absorbs, so no thumbnail is set.
            File fileToOpen = new File(dir, documents.get(position).getAttachment().substring(documents.get(position).getAttachment().lastIndexOf("/")));

            if (fileToOpen.exists()) {
                if (documents.get(position).getAttachment().endsWith("pdf")) {
                    holder.thumbnailView.setImageResource(R.drawable.ic_pdf);
                } else if (documents.get(position).getAttachment().endsWith("docx") || documents.get(position).getAttachment().endsWith("doc")) {
                    holder.thumbnailView.setImageResource(R.drawable.ic_document);
                } else {
                    // decodeFile detects the image format from the file content, so a cached JPEG
                    // still decodes even when its name keeps another extension.
                    Bitmap bitmap = BitmapFactory.decodeFile(fileToOpen.getAbsoluteFile().toString());
                    holder.thumbnailView.setImageBitmap(bitmap);
                }
            } else {
                if (documents.get(position).getAttachment().endsWith("pdf")) {
                    holder.thumbnailView.setImageResource(R.drawable.ic_pdf);
                } else if (documents.get(position).getAttachment().endsWith("docx") || documents.get(position).getAttachment().endsWith("doc")) {
                    holder.thumbnailView.setImageResource(R.drawable.ic_document);
                } else {
                    // Glide shows the remote image right away with a 10% size preview;
                    // loadThumbnail then fetches it again as a Bitmap so it can be stored locally.
                    Glide.with(activity).load(documents.get(position).getAttachment()).thumbnail(0.1f).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.thumbnailView);
                    loadThumbnail(position, holder.thumbnailView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.nameView.setTypeface(fontProvider.getBoldTypeface());
        holder.dateView.setTypeface(fontProvider.getRegularTypeface());
        // Turns the server timestamp into a display date, e.g. "2017-03-05 14:20:00" becomes "05
        // March 2017". Locale.US keeps month names in English on any device. If parsing fails, the
        // date view is cleared.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat requiredSdf = new SimpleDateFormat("dd MMMM yyyy", Locale.US);
        Date date = null;
        try {
            date = sdf.parse(documents.get(position).getAddedOn());
            holder.dateView.setText(requiredSdf.format(date));
        } catch (ParseException e) {
            holder.dateView.setText("");
            e.printStackTrace();
        }
    }

    /**
     * Get item count
     *
     * @return documents size
     */
    @Override
    public int getItemCount() {
        return documents != null ? documents.size() : 0;
    }

    /**
     * Load image to {image_view} from server and save in app directory
     *
     * @param image_view
     */
    public void loadThumbnail(final int position, final ImageView image_view) {
        // Fetches the attachment as a Bitmap, caches it under the same name bindDocument looks up,
        // then shows it only if the view still belongs to the same document.
        final String attachment = documents.get(position).getAttachment();
        // Recorded before the load starts, so onResourceReady can compare it against the view's
        // latest binding.
        thumbnailRequests.put(image_view, attachment);
        // Integer.MIN_VALUE for both sizes is Glide's original-size marker, so the bitmap arrives
        // unscaled and is cached at full size.
        Glide.with(activity).load(attachment).asBitmap().into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
            @Override
            public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> animation) {
                // The bitmap is saved even if the view has moved on, so the next bind of this
                // document finds the local copy.
                saveBitmap(bitmap, attachment.substring(attachment.lastIndexOf("/")));
                if (!attachment.equals(thumbnailRequests.get(image_view))) return;
                image_view.setVisibility(View.VISIBLE);
                try {
                    image_view.setImageBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadStarted(Drawable drawable) {
            }

            @Override
            public void onLoadFailed(Exception e, Drawable drawable) {
            }
        });
    }

    /**
     * Save Image in App directory
     */
    private void saveBitmap(Bitmap bmp, String file_name) {
        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        File dir = new File(extStorageDirectory + "/Parent/Document");
        // Creates the folder tree on first save; when it already exists, mkdirs simply returns
        // false.
        dir.mkdirs();
        File file = new File(dir, file_name);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Always written as JPEG at quality 100, whatever the attachment's original format.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally, so a failed compress or flush still releases the file handle.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /*
    * Custom view holder class contains single document information
    */
    public class DocumentViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView dateView;
        ImageView thumbnailView;

        public DocumentViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.textViewCertificateName);
            dateView = (TextView) view.findViewById(R.id.textViewDate);
            thumbnailView = (ImageView) view.findViewById(R.id.imageViewDocument);
        }
    }
}
