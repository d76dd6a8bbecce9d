/*
 * Shows a list of request cards, each with a selection checkbox, approve and reject buttons and a
 * photo button. The host supplies the list and two callbacks: onActionClick gets a request id plus
 * "Approved" or "Rejected", and onSelectionChange gets a snapshot of the selected ids. Selection
 * is kept in selectedIds by request id rather than by row position, so it survives rebinding and
 * list replacement. updateData, selectAll and every checkbox toggle change that set first and then
 * report it.
 */
package com.example.upalashitha_admin

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.upalashitha_admin.network.RequestModel

/**
 * selectedIds is public, so the host can read it directly as well as through the callback.
 */
class RequestsAdapter(
    private var requestList: List<RequestModel>,
    private val onActionClick: (Int, String) -> Unit,
    private val onSelectionChange: (List<Int>) -> Unit // Callback when selection changes
) : RecyclerView.Adapter<RequestsAdapter.RequestViewHolder>() {

    // Maintain selected IDs
    val selectedIds = mutableSetOf<Int>()

    fun updateData(newList: List<RequestModel>) {
        // Ids that the new list no longer shows are dropped, so a bulk action sends only shown rows.
        requestList = newList
        // Example: with {3, 7} selected, a new list with ids [7, 9] leaves {7} selected.
        selectedIds.retainAll(newList.map { it.id }.toSet())
        notifyDataSetChanged()
        // This is reported even when nothing was dropped, so the host can refresh after every
        // reload; toList sends a copy that later toggles do not change.
        onSelectionChange(selectedIds.toList())
    }

    fun selectAll(select: Boolean) {
        // Clearing first means deselect empties the set, and select replaces any earlier selection
        // with exactly the current ids.
        selectedIds.clear()
        if (select) {
            // Select-all covers only the rows in the current list.
            selectedIds.addAll(requestList.map { it.id })
        }
        // Every row is rebound so each checkbox matches the set; bind detaches the listener before
        // setting the checked state, so this does not fire a callback per row.
        notifyDataSetChanged()
        onSelectionChange(selectedIds.toList())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RequestViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_request_card, parent, false)
        return RequestViewHolder(view)
    }

    override fun onBindViewHolder(holder: RequestViewHolder, position: Int) {
        // The position indexes requestList directly, and requestList changes only in updateData,
        // which notifies after assigning it.
        val request = requestList[position]
        holder.bind(request, position)
    }

    override fun getItemCount(): Int = requestList.size

    inner class RequestViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val cbSelect: CheckBox = itemView.findViewById(R.id.cbSelect)
        private val tvStudentName: TextView = itemView.findViewById(R.id.tvStudentName)
        private val tvSchoolDetails: TextView = itemView.findViewById(R.id.tvSchoolDetails)
        private val tvSatsAndClass: TextView = itemView.findViewById(R.id.tvSatsAndClass)
        private val tvStatus: TextView = itemView.findViewById(R.id.tvStatus)
        private val btnApprove: Button = itemView.findViewById(R.id.btnApprove)
        private val btnReject: Button = itemView.findViewById(R.id.btnReject)
        private val btnViewPhoto: Button = itemView.findViewById(R.id.btnViewPhoto)

        /**
         * The checkbox text is the 1-based row number, so position 0 shows "1".
         */
        fun bind(request: RequestModel, position: Int) {
            // Use position for index number display (1, 2, 3...)
            cbSelect.text = (position + 1).toString()
            
            // Student Name
            tvStudentName.text = request.studentName
            
            // School Details - Just school code
            tvSchoolDetails.text = request.schoolCode
            
            // SATS, Class & Gender Combined
            val gender = request.gender ?: "N/A"
            // Null fields show "N/A", but a null section becomes an empty string and leaves a
            // trailing space after the class.
            val ph = request.contactNo ?: "N/A"
            
            // Example: gender "F", class "5", section "A", SATS "123", medium null and phone null
            // give "F - 5 A", "SATS: 123 • Med: N/A" and "Ph: N/A" on three lines.
            tvSatsAndClass.text = "$gender - ${request.studentClass ?: "N/A"} ${request.section ?: ""}\nSATS: ${request.satsNo ?: "N/A"} • Med: ${request.medium ?: "N/A"}\nPh: $ph"
            
            // Status
            val statusText = request.status ?: "Pending"
            // A null status reads "Pending", and the checks below test the raw status, so null or
            // any unlisted value gets the orange style. Each branch sets both colours because a
            // recycled view keeps the colours of the row it last showed.
            tvStatus.text = statusText
            
            // Color-code status
            if (request.status == "Approved") {
                tvStatus.setTextColor(Color.parseColor("#388E3C")) // Dark Green
                tvStatus.setBackgroundColor(Color.parseColor("#C8E6C9")) // Light Green
            } else if (request.status == "Rejected") {
                tvStatus.setTextColor(Color.parseColor("#D32F2F")) // Dark Red
                tvStatus.setBackgroundColor(Color.parseColor("#FFCDD2")) // Light Red
            } else {
                tvStatus.setTextColor(Color.parseColor("#F57C00")) // Dark Orange
                tvStatus.setBackgroundColor(Color.parseColor("#FFE0B2")) // Light Orange
            }
            
            // Selection logic
            cbSelect.setOnCheckedChangeListener(null) // Prevent listener triggers during recycle
            // The checked state comes from selectedIds by id, never from the recycled view.
            cbSelect.isChecked = selectedIds.contains(request.id)
            // A new listener is attached on each bind and captures this row's id.
            cbSelect.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) selectedIds.add(request.id) else selectedIds.remove(request.id)
                onSelectionChange(selectedIds.toList())
            }

            // Action Buttons
            btnApprove.setOnClickListener { onActionClick(request.id, "Approved") }
            // The status strings are passed as literals; what approving or rejecting does is left
            // to the host.
            btnReject.setOnClickListener { onActionClick(request.id, "Rejected") }
            
            btnViewPhoto.setOnClickListener {
                // Construct photo URL
                val photoUrl = request.photoUrl
                // A null or empty photoUrl makes the tap do nothing.
                if (!photoUrl.isNullOrEmpty()) {
                    // Any value starting with "http", https included, is used as-is.
                    val fullUrl = if (photoUrl.startsWith("http")) {
                        photoUrl
                    } else {
                        // Relative paths are resolved against the cards folder
                        "https://photos.example/cards/${photoUrl}"
                    }
                    
                    // ACTION_VIEW hands the URL to whatever app handles viewing it, such as a
                    // browser.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(fullUrl))
                    itemView.context.startActivity(intent)
                }
            }
        }
    }
}
