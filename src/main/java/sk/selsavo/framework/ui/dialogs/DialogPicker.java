/*
 * Builds a document chooser for a Picker. It offers a No document link that clears the picker's id
 * property, an Upper link to the parent of the selected document in tree walker mode, and links
 * for the folder documents loaded for the current instance. Each handler writes into the picker's
 * property, hides the dialog and updates the picker's title and description. Choosing a document
 * also moves the folder query's parent id and recalculates the current form.
 */
package sk.selsavo.framework.ui.dialogs;

import android.view.View;

import sk.selsavo.framework.basics.Document;
import sk.selsavo.framework.basics.documents.Instance;
import sk.selsavo.framework.helpers.Logger;
import sk.selsavo.framework.ui.Action;
import sk.selsavo.framework.ui.Dialog;
import sk.selsavo.framework.ui.Screen;
import sk.selsavo.framework.ui.ScreenForm;
import sk.selsavo.framework.ui.components.Link;
import sk.selsavo.framework.ui.components.LinkDocument;
import sk.selsavo.framework.ui.components.Picker;
import sk.selsavo.framework.ui.components.Text;
import sk.selsavo.framework_sde.helpers.Expression;

/**
 * <h1>
 * Picker using dialog
 * </h1>
 * Dialog offering the documents of the picker's folder for selection. In tree walker mode the parent of the selected
 * document is offered too. After selection the dialog is closed to return to form.
 */
public class DialogPicker extends Dialog {

  /**
   * Shared by every handler below, which reads and writes its property, folder query and labels at
   * tap time.
   */
  private Picker picker;

  /**
   * Creates the selection dialog for a picker
   * 
   * @param picker
   *          picker which used this dialog
   */
  public DialogPicker(Picker picker) {
    this.picker = picker;
  }

  @Override
  protected void defineContent() {
    Expression expressionTitle = new Expression();
    expressionTitle.setEnglish("Selecting document");
    expressionTitle.setSlovak("Výber dokumentu");

    setTitle(expressionTitle.getValue());
    super.defineContent();

    Expression atitle = new Expression();
    atitle.setEnglish("No document");
    atitle.setSlovak("Žiadny dokument");
    Expression adescription = new Expression();
    adescription.setEnglish("without selection...");
    adescription.setSlovak("bez výberu...");
    Link none = new Link();
    none.setTitle(atitle.getValue());
    none.setDescription(adescription.getValue());
    none.setImageId(picker.getImageId());
    none.setAction(new Action() {
      @Override
      public void onExecute(View view) {
        // An empty string marks no selection; the title and description are then reset to the
        // generic Select texts.
        picker.getPropertyForDocumentId().setValue("");
        Dialog.hide();

        Expression etitle = new Expression();
        etitle.setEnglish("Select");
        etitle.setSlovak("Vybrať");
        Expression edescription = new Expression();
        edescription.setEnglish("selecting document...");
        edescription.setSlovak("zvolenie dokumentu...");

        picker.setTitle(etitle.getValue());
        picker.setDescription(edescription.getValue());

        // With tree walking and an ignored id, the folder query's parent id is cleared to an empty
        // string, undoing the narrowing done when a document was chosen.
        if (picker.isTreeWalker() && picker.getIgnoreDocumentId() != null) {
          picker.getFolder().getFolderQuery().setParentId("");
        }
      }
    });
    content.addChildren(none);

    // The Upper section needs a current selection; a null result from either Document.load skips
    // it.
    if (picker.getPropertyForDocumentId() != null && picker.isTreeWalker()) {
      Document document = Document.load(picker.getPropertyForDocumentId().getValue(), Document.class, false);

      if (document != null) {
        Document parent = Document.load(document.parent.getValue(), Document.class, false);
        if (parent != null) {
          Expression nav = new Expression();
          nav.setEnglish("Upper :");
          nav.setSlovak("Vyššie :");

          Text heading = new Text();
          heading.setText(nav.getValue());
          content.addChildren(heading);

          LinkDocument link = new LinkDocument();
          link.setShowValue(false);
          link.setDocument(parent);
          // The id is stored as the view tag, and the handler reads it back from the tapped view
          // instead of capturing the document.
          link.setTag(parent.id.getValue());

          link.setImageId(picker.getImageId());

          link.setAction(new Action() {
            @Override
            public void onExecute(View view) {
              picker.getPropertyForDocumentId().setValue((String) view.getTag());
              Dialog.hide();

              Document searchDocument = Document.load(picker.getPropertyForDocumentId().getValue(),
                  Document.class, true);
              if (searchDocument != null) {
                picker.setTitle(searchDocument.getMultiLanguageTitle().getValue());
                picker.setDescription(searchDocument.getMultiLanguageDescription().getValue());
                // Unlike the lower handler, this one sets the parent id without checking the
                // ignored id.
                picker.getFolder().getFolderQuery().setParentId(searchDocument.id.getValue());

                // recalculate form
                ((ScreenForm) Screen.getCurrentScreen()).getForm().recalculation();
              }
            }
          });
          content.addChildren(link);
        }
      }
    }

    // The query is scoped to the current instance before loading, so the list reflects the
    // instance active when the dialog opens.
    picker.getFolder().getFolderQuery().setInstanceId(Instance.getCurrentInstanceId());
    picker.getFolder().loadDocuments(-1);

    boolean firstFound = false;
    for (Document document : picker.getFolder().getDocuments()) {

      // With no ignored id every document is listed; otherwise a document is skipped when it is
      // the ignored one or its direct child. Example: ignored id A hides A and any document whose
      // parent is A, but keeps A's grandchildren.
      if (picker.getIgnoreDocumentId() == null
          || (document.id.getValue().equals(picker.getIgnoreDocumentId()) == false
              && document.parent.getValue().equals(picker.getIgnoreDocumentId()) == false)) {
        // firstFound adds the Lower heading once, just before the first listed document, and only
        // when an ignored id is set; if every document is filtered out, no heading appears.
        if (firstFound == false && picker.getIgnoreDocumentId() != null) {
          // title
          Expression nav = new Expression();
          nav.setEnglish("Lower :");
          nav.setSlovak("Nižšie :");

          Text heading = new Text();
          heading.setText(nav.getValue());
          content.addChildren(heading);

          firstFound = true;
        }

        LinkDocument link = new LinkDocument();
        link.setShowValue(false);
        link.setDocument(document);
        link.setTag(document.id.getValue());
        link.setImageId(picker.getImageId());

        link.setAction(new Action() {
          @Override
          public void onExecute(View view) {
            picker.getPropertyForDocumentId().setValue((String) view.getTag());

            Logger.log("Document id value = " + picker.getPropertyForDocumentId().getValue());

            Dialog.hide();

            Document document = Document
                .load(picker.getPropertyForDocumentId().getValue(), Document.class, true);
            if (document != null) {
              picker.setTitle(document.getMultiLanguageTitle().getValue());
              picker.setDescription(document.getMultiLanguageDescription().getValue());
              // Only pickers with an ignored id narrow the folder query to the chosen document.
              if (picker.getIgnoreDocumentId() != null) {
                picker.getFolder().getFolderQuery().setParentId(document.id.getValue());
              }

              // recalculate form
              ((ScreenForm) Screen.getCurrentScreen()).getForm().recalculation();
            }
          }
        });

        content.addChildren(link);
      }
    }

  }
}
