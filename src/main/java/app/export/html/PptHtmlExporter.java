/*
 * Exports a presentation as a stand-alone HTML slide viewer. export renders each slide to a JPEG
 * thumbnail and runs an SVG export into a folder named after the target path. It then builds the
 * HTML document from a ppt.html template or from scratch, appends the body layout and a jQuery
 * script that carries the slide list, and writes it with dom4j. The export context is kept in a
 * field before the head is built, because addHeadSection and addMetaTags read it from there. The
 * page script finds elements by the ids the body and header builders create, so those ids and the
 * script text must change together.
 */
package app.export.html;

import emo.system.MainControl;
import emo.system.SystemPaths;

import app.graphics.ImageWriter;
import app.export.svg.SvgExporter;
import emo.system.ErrorLog;
import app.presentation.model.Presentation;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.HTMLWriter;
import org.dom4j.io.OutputFormat;
import org.html.HTMLParser;

public class PptHtmlExporter
{
  /**
   * Last segment of the target path, set only when a separator appears after the first character;
   * otherwise it keeps its previous value, which is null after release.
   */
  private String fileName;
  /**
   * Stream to the target HTML file, opened at the start of export and closed in release.
   */
  private FileOutputStream outputStream;
  /**
   * Same object as export's context argument; addHeadSection and addMetaTags read encoding and URL
   * helpers from it, so it must be assigned before either runs.
   */
  private ExportContext context;
  private OutputFormat outputFormat;

  /**
   * Writes an HTML viewer page at path, a sibling .files folder of numbered JPEG slide
   * images, and an SVG export. Exceptions are logged, not thrown, and release always runs at the
   * end.
   */
  public void export(MainControl mainControl, String path, ExportContext exportContext, Presentation presentation)
  {
    try
    {
      // Returning here still passes through finally, so release runs even though no stream was
      // opened.
      if (presentation == null) return;
      // FileOutputStream truncates an existing file here, so an export that fails later leaves the
      // target empty.
      this.outputStream = new FileOutputStream(new File(path));
      ContextHelper.setContext(exportContext);
      int dot = path.lastIndexOf('.');
      // The extension is swapped for .files, e.g. C:\out\deck.html gives C:\out\deck.files; a path
      // with no dot makes lastIndexOf return -1, substring throws, and the catch below logs it.
      String folder = path.substring(0, dot) + ".files";
      File folderFile = new File(folder);
      if (!folderFile.exists()) folderFile.mkdirs();
      // The SVG exporter is given folder plus .svg, e.g. deck.files.svg, a sibling of the folder
      // rather than a file inside it.
      new SvgExporter(mainControl, 2).export(presentation, new File(folder + ".svg"), true);
      int slideCount = presentation.getSlideCount();
      Dimension slideSize = presentation.getSlideSize();
      // thumbnails are rendered at 30% of the slide size
      int thumbWidth = (int)(slideSize.width * 0.3D);
      // For a 960 x 540 slide this gives 288 x 162; the casts truncate any fraction.
      int thumbHeight = (int)(slideSize.height * 0.3D);
      // Type 1 is BufferedImage.TYPE_INT_RGB; the same image object is handed to ImageWriter for
      // every slide.
      BufferedImage image = new BufferedImage(thumbWidth, thumbHeight, 1);
      for (int slide = 0; slide < slideCount; slide++)
      {
        // Names are one-based, so slide index 0 becomes 1.jpg, matching the thumbUrl that
        // addSlideScript builds for entry i.
        ImageWriter.write(presentation.getSlide(slide), thumbWidth, thumbHeight, image, new File(folder + File.separator + (slide + 1) + ".jpg").getCanonicalPath());
      }
      // Must come before addHeadSection and addMetaTags, which read this.context rather than the
      // parameter.
      this.context = exportContext;
      int separator = path.lastIndexOf(File.separator);
      if (separator > 0) this.fileName = path.substring(separator + 1);
      this.outputFormat = new OutputFormat("  ", true);
      // addMetaTags declares the same encoding in the Content-Type meta tag, so the declared
      // charset matches the written bytes.
      this.outputFormat.setEncoding(exportContext.encoding);
      // Empty elements are written with their end tag (<script ...></script>), as HTML needs.
      this.outputFormat.setExpandEmptyElements(true);
      File template = new File(getResourceDir() + File.separator + "ppt.html");
      Document document;
      Element html;
      // With a template, addHeadSection is skipped, so the template must load jQuery itself or the
      // page script cannot run.
      if (template.exists())
      {
        document = new HTMLParser().parse(template.getAbsolutePath());
        document.addDocType("html", null, null);
        html = document.getRootElement();
      }
      else
      {
        document = DocumentHelper.createDocument();
        document.addDocType("html", null, null);
        html = document.addElement("html");
        addHeadSection(mainControl, html);
      }
      // The generated body is appended in both branches, after whatever the template root already
      // holds.
      addBodyLayout(html);
      String name = emo.system.product.ProductInfo.getProductName();
      String folderName = folder.substring(folder.lastIndexOf(File.separator) + 1);
      // If the product name is null and the path ends neither in .html nor .htm, name stays null,
      // escapeScriptValue returns null, and the concatenation puts the text null into the page
      // title.
      if ((name == null) && ((path.toLowerCase().endsWith(".html")) || (path.toLowerCase().endsWith(".htm")))) {
        name = new File(path).getName();
      }
      // Slide URLs are built from folderName, not from the full folder path.
      addSlideScript(mainControl, exportContext, html, name, folderName, slideCount);
      HTMLWriter writer = new HTMLWriter(this.outputStream, this.outputFormat);
      writer.write(document);
      writer.flush();
      writer.close();
      // Clearing the document drops its element tree once it has been written.
      document.clearContent();
      return;
    }catch(Exception e){
        // Every failure, including a missing dot in the path or a missing resource directory, ends
        // here and is logged rather than rethrown to the caller.
        ErrorLog.log(e);
    }finally{
        release();
    }
  }

  // Escapes a value placed in the JSON text that the page script evaluates from a single-quoted string
  private static String escapeScriptValue(String value)
  {
    if (value == null) return null;
    return value.replace("\\", "\\\\\\\\").replace("\"", "\\\\\\\"").replace("'", "\\'")
        .replace("\r", "\\\\r").replace("\n", "\\\\n").replace("<", "\\x3c");
  }

  /**
   * Builds one inline script holding the viewer logic and the slide list as text in the variable
   * v, which loadData parses with eval. The script expects the ids made by addBodyLayout and
   * addHeaderBar and relies on jQuery.
   */
  private void addSlideScript(MainControl mainControl, ExportContext exportContext, Element html, String name, String folderName, int slideCount)
  {
    String slides = "";
    for (int i = 0; i < slideCount; i++)
    {
      // File.separator joins the URL parts, so on Windows the path handed to resolveUrl contains a
      // backslash.
      String thumbUrl = exportContext.resolveUrl(folderName + File.separator + (i + 1) + ".jpg");
      String url = exportContext.resolveUrl(folderName + File.separator + (i + 1) + ".svg");

      // Every entry, the last one included, ends with a comma; this text is evaluated as a
      // JavaScript expression, not parsed as strict JSON, and a JavaScript array literal accepts
      // the trailing comma, so switching to a strict JSON parser would reject it.
      slides = slides + "\r\n+' {'" + "\r\n+'     \"url\":  \"" + url + "\" ,'" + "\r\n+'     \"thumbUrl\": \"" + thumbUrl + "\" '" + "\r\n+' },'";
    }

    // The paging values are fixed at 1 and 10; the page script reads only name and data. With zero
    // slides the data array is empty and play(0) returns false because datas[0] is undefined.
    String data = "\r\nvar v = '{\"name\": \"" + escapeScriptValue(name) + "\",\"totalSize\": 1,\"curPage\": 1,\"totalPage\": 1,\"pageSize\": 10,'" + "\r\n+'\"data\": ['" + slides + "\r\n +']'" + "\r\n+'}'";

    Element script = html.addElement("script");

    String tag = "embed";

    // In copy-protected mode each slide goes into an img element instead of an embed element.
    if (mainControl.options.isCopyProtected()) {
      tag = "img";
    }
    // On the listed mobile user agents the full-screen controls are hidden. The openSide class,
    // which shows the sidebar, is set when the window is wider than 960 pixels and removed in full
    // screen. The loader bar starts at 30 percent and fakes 10 percent more every 400 ms until
    // loadData stops it. play sets the bar to (index+1)*100/count, e.g. slide index 1 of 4 gives
    // 50 percent, marks the thumbnail active and hides prev on the first slide and next on the
    // last. Arrow keys 37 and 38 go back, 39 and 40 go forward; stepping past either end does
    // nothing because datas[index] is undefined. loadData is called before its declaration and
    // works through function hoisting.
    String code = "\r\n$(function() {\r\n   var sUserAgent = navigator.userAgent.toLowerCase();\r\n   var bIsIpad = sUserAgent.match(/ipad/i) == \"ipad\";\r\n   var bIsIphoneOs = sUserAgent.match(/iphone os/i) == \"iphone os\";\r\n   var bIsMidp = sUserAgent.match(/midp/i) == \"midp\";\r\n   var bIsUc7 = sUserAgent.match(/rv:1.2.3.4/i) == \"rv:1.2.3.4\";\r\n   var bIsUc = sUserAgent.match(/ucweb/i) == \"ucweb\";\r\n   var bIsAndroid = sUserAgent.match(/android/i) == \"android\";\r\n   var bIsCE = sUserAgent.match(/windows ce/i) == \"windows ce\";\r\n   var bIsWM = sUserAgent.match(/windows mobile/i) == \"windows mobile\";\r\nif ((bIsIpad || bIsIphoneOs || bIsMidp || bIsUc7 || bIsUc || bIsAndroid || bIsCE || bIsWM) ){\r\n       $(\".full\").css('display','none');\r\n $(\"#fullScreen\").css('display','none');}\r\n      $('body').bind(\"selectstart\", function () { return false; });\r\nif(document.documentElement.clientWidth <=960){\r\n     $('body').removeClass(\"openSide\")\r\n }else{\r\n     $('body').addClass(\"openSide\")\r\n }\r\n$(window).resize(function() {\r\nif($(\"body\").hasClass(\"fullScreen\")){\r\n$(\"body\").removeClass(\"openSide\")\r\n}else{\r\nif(document.documentElement.clientWidth <=960){\r\n    $('body').removeClass(\"openSide\")\r\n}else{\r\n    $('body').addClass(\"openSide\")\r\n }\r\n }\r\n});\r\nvar loader = {\r\n       el: $('#loading div'),\r\n        per: 30,\r\n        set: function(n) {\r\n            this.per = n;\r\n            this.el.width(n + '%');\r\n        },\r\n        fake: function(isfinished) {\r\n            if (isfinished) {\r\n                this.set(100);\r\n                clearTimeout(this.timmer);\r\n               return;\r\n            }\r\n            var self = this;\r\n            this.timmer = setTimeout(function() {\r\n                self.set(self.per += 10);\r\n                self.fake();\r\n            }, 400);\r\n        }\r\n    },\r\n    title = $('#title').hide(),\r\n    sidebar = $('#sidebar').hide(),\r\n    mainbody = $('#mainbody').hide(),\r\n    thumbnail,\r\n    datas,\r\n    currentIndex = false,\r\n    play = function(index) {\r\n        var data = datas[index];\r\n        if(typeof(data)==\"undefined\") return false;\r\n        loader.set((index + 1) * 100 / thumbnail.length);\r\n        if (currentIndex !== false) thumbnail.eq(currentIndex).removeClass(\"active\");\r\n        currentIndex = index;\r\n        var dom = thumbnail.eq(index).addClass(\"active\")[0];\r\n        if (dom.scrollIntoViewIfNeeded) dom.scrollIntoViewIfNeeded();\r\n        $('.word-content').html('<" + tag + " src=\"' + data.url + '\" width=\"100%\" type=\"image/svg+xml\"></embed>');" + "\r\n        prevBtn.toggle(index !== 0);" + "\r\n        nextBtn.toggle(index !== thumbnail.length - 1);" + "\r\n    }," + "\r\n    next = function() {" + "\r\n        play(currentIndex + 1);" + "\r\n    }," + "\r\n    prev = function() {" + "\r\n        play(currentIndex - 1);" + "\r\n    }," + "\r\n    nextBtn = $('#next').click(next)," + "\r\n    prevBtn = $('#prev').click(prev)," + "\r\n    fullScreen = function() {" + "\r\n        var docElm = document.body;" + "\r\n        if (docElm.requestFullscreen) {" + "\r\n            docElm.requestFullscreen();" + "\r\n        }" + "\r\n        else if (docElm.mozRequestFullScreen) {" + "\r\n            docElm.mozRequestFullScreen();" + "\r\n       }" + "\r\n        else if (docElm.webkitRequestFullScreen) {" + "\r\n            docElm.webkitRequestFullScreen();" + "\r\n        }" + "\r\n        else if (docElm.msRequestFullscreen) {" + "\r\n           docElm.msRequestFullscreen();" + "\r\n       }" + "\r\n    }," + "\r\n    fullScreenChange = function(x) {" + "\r\n        $('body').toggleClass('fullScreen', x);" + "\r\nif(navigator.userAgent.toUpperCase().indexOf(\"Firefox\")){" + "\r\nif($(\"body\").hasClass(\"fullScreen\")){" + "\r\n$('body').removeClass(\"openSide\");" + "\r\n}else{" + "\r\n$('body').addClass(\"openSide\");" + "\r\n}" + "\r\n}" + "\r\n    };" + "\r\n$('#fullScreen').click(fullScreen);" + "\r\n$('#sideBtn').click(function(){" + "\r\n   $('body').toggleClass('openSide');" + "\r\n});" + "\r\ndocument.addEventListener(\"fullscreenchange\", function() {" + "\r\n    fullScreenChange(document.fullscreen);" + "\r\n});" + "\r\ndocument.addEventListener(\"mozfullscreenchange\", function() {" + "\r\n    fullScreenChange(document.mozFullScreen);" + "\r\n});" + "\r\ndocument.addEventListener(\"webkitfullscreenchange\", function() {" + "\r\n    fullScreenChange(document.webkitIsFullScreen);" + "\r\n});" + "\r\ndocument.addEventListener(\"MSFullscreenChange\", function() {" + "\r\n    fullScreenChange(document.msFullscreenElement);" + "\r\n});" + "\r\n loader.fake();" + data + "\r\nloadData(v);" + "\r\n function loadData(v){" + "\r\n loader.fake(true);" + "\r\n      var a = eval('('+v+')');" + "\r\n       datas = a.data;" + "\r\n       title.text(a.name);" + "\r\n      var s = \"\"," + "\r\n         len = datas.length;" + "\r\n      datas.forEach(function(o, i) {" + "\r\n         s += '<div class=\"thumbnail\" data-index=\"' + i + '\"><img src=\"' + o.thumbUrl + '\"><div class=\"side-pager\">' + (i + 1 + '/' + len) + '</div></div>';" + "\r\n      });" + "\r\n      thumbnail = sidebar.html(s).children().on('click', function() {" + "\r\n          play($(this).data('index'));" + "\r\n      });" + "\r\n      play(0);" + "\r\n      setTimeout(function() {" + "\r\n          title.fadeIn('fast');" + "\r\n          sidebar.fadeIn();" + "\r\n         mainbody.fadeIn('slow');" + "\r\n      }, 450);" + "\r\n$(document).keydown(function(event){" + "\r\n    if(event.which == \"37\"||event.which == \"38\"){prev()}" + "\r\n    if(event.which == \"39\"||event.which == \"40\") {next()} " + "\r\n}); " + "\r\n  }" + "\r\n});";
    // Adding the code as CDATA keeps its quotes and angle brackets from being escaped as element
    // text.
    script.addCDATA(code);
  }

  /**
   * Builds the skeleton the page script drives: #loading with its inner bar div, the header,
   * #sidebar for thumbnails, and #mainbody holding the slide area and the prev and next buttons.
   */
  private void addBodyLayout(Element html)
  {
    Element body = html.addElement("body");
    Element loading = body.addElement("DIV");
    loading.addAttribute("id", "loading");
    loading.addAttribute("class", "loader");
    // The inner DIV is the bar whose width loader.set changes through the selector #loading div.
    loading.addElement("DIV");
    addHeaderBar(body);
    Element sidebar = body.addElement("DIV");
    sidebar.addAttribute("id", "sidebar");
    Element mainBody = body.addElement("DIV");
    mainBody.addAttribute("id", "mainbody");
    Element page = mainBody.addElement("DIV");
    page.addAttribute("class", "word-page");
    page.addAttribute("STYLE", "width:100%;height:100%;display:table;");
    page.addElement("DIV");
    // play writes each slide's embed or img element into this word-content div; the empty DIVs
    // before and after it stay empty.
    Element content = page.addElement("DIV");
    content.addAttribute("class", "word-content");
    page.addElement("DIV");
    // The script binds #prev and #next to prev() and next() and toggles their visibility per
    // slide.
    Element prev = mainBody.addElement("DIV");
    prev.addAttribute("id", "prev");
    prev.addCDATA("&lt;");
    Element next = mainBody.addElement("DIV");
    next.addAttribute("id", "next");
    next.addCDATA("&gt;");
  }

  /**
   * Adds the top bar with the sidebar toggle, the full-screen button and the title heading.
   */
  private void addHeaderBar(Element body)
  {
    String product = emo.system.product.ProductInfo.getProductName();
    // For one specific product name no header is built; the script's jQuery lookups for #sideBtn,
    // #fullScreen and #title then match nothing, and calls on an empty jQuery set do nothing, so
    // no title is shown.
    if ((product != null) && (product.equals("yozo"))) return;
    Element header = body.addElement("DIV");
    header.addAttribute("id", "header");
    Element sideButton = header.addElement("a");
    sideButton.addAttribute("id", "sideBtn");
    sideButton.addAttribute("class", "hbtn");
    sideButton.addElement("em");
    sideButton.addElement("em");
    sideButton.addElement("em");
    Element fullScreen = header.addElement("a");
    fullScreen.addAttribute("id", "fullScreen");
    fullScreen.addAttribute("class", "pull-right hbtn");
    fullScreen.addAttribute("href", "#");
    Element icon = fullScreen.addElement("img");
    icon.addAttribute("width", String.valueOf(40));
    icon.addAttribute("height", String.valueOf(40));
    // The full-screen icon is embedded as an inline PNG data URI, so the page needs no separate
    // image file for it.
    icon.addAttribute("src", "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAgAAAAIACAYAAAD0eNT6AAAACXBIWXMAAA3XAAAN1wFCKJt4AAAKTWlDQ1BQaG90b3Nob3AgSUNDIHByb2ZpbGUAAHjanVN3WJP3Fj7f92UPVkLY8LGXbIEAIiOsCMgQWaIQkgBhhBASQMWFiApWFBURnEhVxILVCkidiOKgKLhnQYqIWotVXDjuH9yntX167+3t+9f7vOec5/zOec8PgBESJpHmomoAOVKFPDrYH49PSMTJvYACFUjgBCAQ5svCZwXFAADwA3l4fnSwP/wBr28AAgBw1S4kEsfh/4O6UCZXACCRAOAiEucLAZBSAMguVMgUAMgYALBTs2QKAJQAAGx5fEIiAKoNAOz0ST4FANipk9wXANiiHKkIAI0BAJkoRyQCQLsAYFWBUiwCwMIAoKxAIi4EwK4BgFm2MkcCgL0FAHaOWJAPQGAAgJlCLMwAIDgCAEMeE80DIEwDoDDSv+CpX3CFuEgBAMDLlc2XS9IzFLiV0Bp38vDg4iHiwmyxQmEXKRBmCeQinJebIxNI5wNMzgwAABr50cH+OD+Q5+bk4eZm52zv9MWi/mvwbyI+IfHf/ryMAgQAEE7P79pf5eXWA3DHAbB1v2upWwDaVgBo3/ldM9sJoFoK0Hr5i3k4/EAenqFQyDwdHAoLC+0lYqG9MOOLPv8z4W/gi372/EAe/tt68ABxmkCZrcCjg/1xYW52rlKO58sEQjFu9+cj/seFf/2OKdHiNLFcLBWK8ViJuFAiTcd5uVKRRCHJleIS6X8y8R+W/QmTdw0ArIZPwE62B7XLbMB+7gECiw5Y0nYAQH7zLYwaC5EAEGc0Mnn3AACTv/mPQCsBAM2XpOMAALzoGFyolBdMxggAAESggSqwQQcMwRSswA6cwR28wBcCYQZEQAwkwDwQQgbkgBwKoRiWQRlUwDrYBLWwAxqgEZrhELTBMTgN5+ASXIHrcBcGYBiewhi8hgkEQcgIE2EhOogRYo7YIs4IF5mOBCJhSDSSgKQg6YgUUSLFyHKkAqlCapFdSCPyLXIUOY1cQPqQ28ggMor8irxHMZSBslED1AJ1QLmoHxqKxqBz0XQ0D12AlqJr0Rq0Hj2AtqKn0UvodXQAfYqOY4DRMQ5mjNlhXIyHRWCJWBomxxZj5Vg1Vo81Yx1YN3YVG8CeYe8IJAKLgBPsCF6EEMJsgpCQR1hMWEOoJewjtBK6CFcJg4Qxwicik6hPtCV6EvnEeGI6sZBYRqwm7iEeIZ4lXicOE1+TSCQOyZLkTgohJZAySQtJa0jbSC2kU6Q+0hBpnEwm65Btyd7kCLKArCCXkbeQD5BPkvvJw+S3FDrFiOJMCaIkUqSUEko1ZT/lBKWfMkKZoKpRzame1AiqiDqfWkltoHZQL1OHqRM0dZolzZsWQ8ukLaPV0JppZ2n3aC/pdLoJ3YMeRZfQl9Jr6Afp5+mD9HcMDYYNg8dIYigZaxl7GacYtxkvmUymBdOXmchUMNcyG5lnmA+Yb1VYKvYqfBWRyhKVOpVWlX6V56pUVXNVP9V5qgtUq1UPq15WfaZGVbNQ46kJ1Bar1akdVbupNq7OUndSj1DPUV+jvl/9gvpjDbKGhUaghkijVGO3xhmNIRbGMmXxWELWclYD6yxrmE1iW7L57Ex2Bfsbdi97TFNDc6pmrGaRZp3mcc0BDsax4PA52ZxKziHODc57LQMtPy2x1mqtZq1+rTfaetq+2mLtcu0W7eva73VwnUCdLJ31Om0693UJuja6UbqFutt1z+o+02PreekJ9cr1Dund0Uf1bfSj9Rfq79bv0R83MDQINpAZbDE4Y/DMkGPoa5hpuNHwhOGoEctoupHEaKPRSaMnuCbuh2fjNXgXPmasbxxirDTeZdxrPGFiaTLbpMSkxeS+Kc2Ua5pmutG003TMzMgs3KzYrMnsjjnVnGueYb7ZvNv8jYWlRZzFSos2i8eW2pZ8ywWWTZb3rJhWPlZ5VvVW16xJ1lzrLOtt1ldsUBtXmwybOpvLtqitm63Edptt3xTiFI8p0in1U27aMez87ArsmuwG7Tn2YfYl9m32zx3MHBId1jt0O3xydHXMdmxwvOuk4TTDqcSpw+lXZxtnoXOd8zUXpkuQyxKXdpcXU22niqdun3rLleUa7rrStdP1o5u7m9yt2W3U3cw9xX2r+00umxvJXcM970H08PdY4nHM452nm6fC85DnL152Xlle+70eT7OcJp7WMG3I28Rb4L3Le2A6Pj1l+s7pAz7GPgKfep+Hvqa+It89viN+1n6Zfgf8nvs7+sv9j/i/4XnyFvFOBWABwQHlAb2BGoGzA2sDHwSZBKUHNQWNBbsGLww+FUIMCQ1ZH3KTb8AX8hv5YzPcZyya0RXKCJ0VWhv6MMwmTB7WEY6GzwjfEH5vpvlM6cy2CIjgR2yIuB9pGZkX+X0UKSoyqi7qUbRTdHF09yzWrORZ+2e9jvGPqYy5O9tqtnJ2Z6xqbFJsY+ybuIC4qriBeIf4RfGXEnQTJAntieTE2MQ9ieNzAudsmjOc5JpUlnRjruXcorkX5unOy553PFk1WZB8OIWYEpeyP+WDIEJQLxhP5aduTR0T8oSbhU9FvqKNolGxt7hKPJLmnVaV9jjdO31D+miGT0Z1xjMJT1IreZEZkrkj801WRNberM/ZcdktOZSclJyjUg1plrQr1zC3KLdPZisrkw3keeZtyhuTh8r35CP5c/PbFWyFTNGjtFKuUA4WTC+oK3hbGFt4uEi9SFrUM99m/ur5IwuCFny9kLBQuLCz2Lh4WfHgIr9FuxYji1MXdy4xXVK6ZHhp8NJ9y2jLspb9UOJYUlXyannc8o5Sg9KlpUMrglc0lamUycturvRauWMVYZVkVe9ql9VbVn8qF5VfrHCsqK74sEa45uJXTl/VfPV5bdra3kq3yu3rSOuk626s91m/r0q9akHV0IbwDa0b8Y3lG19tSt50oXpq9Y7NtM3KzQM1YTXtW8y2rNvyoTaj9nqdf13LVv2tq7e+2Sba1r/dd3vzDoMdFTve75TsvLUreFdrvUV99W7S7oLdjxpiG7q/5n7duEd3T8Wej3ulewf2Re/ranRvbNyvv7+yCW1SNo0eSDpw5ZuAb9qb7Zp3tXBaKg7CQeXBJ9+mfHvjUOihzsPcw83fmX+39QjrSHkr0jq/dawto22gPaG97+iMo50dXh1Hvrf/fu8x42N1xzWPV56gnSg98fnkgpPjp2Snnp1OPz3Umdx590z8mWtdUV29Z0PPnj8XdO5Mt1/3yfPe549d8Lxw9CL3Ytslt0utPa49R35w/eFIr1tv62X3y+1XPK509E3rO9Hv03/6asDVc9f41y5dn3m978bsG7duJt0cuCW69fh29u0XdwruTNxdeo94r/y+2v3qB/oP6n+0/rFlwG3g+GDAYM/DWQ/vDgmHnv6U/9OH4dJHzEfVI0YjjY+dHx8bDRq98mTOk+GnsqcTz8p+Vv9563Or59/94vtLz1j82PAL+YvPv655qfNy76uprzrHI8cfvM55PfGm/K3O233vuO+638e9H5ko/ED+UPPR+mPHp9BP9z7nfP78L/eE8/sl0p8zAAAAIGNIUk0AAHolAACAgwAA+f8AAIDpAAB1MAAA6mAAADqYAAAXb5JfxUYAAAmlSURBVHja7NbRCQAhDAXB9N907MEfhZ0H04B3kJ3dHQCgxSMAgAAAAAQAACAAAAABAAAIAABAAAAAAgAAEAAAgAAAAAQAACAAAAABAAAIAABAAAAAAgAAEAAAgAAAAAEAAAgAAEAAAAACAAAQAACAAAAABAAAIAAAAAEAAAgAAEAAAAACAAAQAACAAAAABAAAIAAAAAEAAAIAABAAAIAAAAAEAAAgAAAAAQAACAAAQAAAAAIAABAAAIAAAAAEAAAgAAAAAQAACAAAQAAAAAIAAAQAACAAAAABAAAIAABAAAAAAgAAEAAAgAAAAAQAACAAAAABAAAIAABAAAAAAgAAEAAAgAAAAAQAAAgAjwAAAgAAEAAAgAAAAAQAACAAAAABAAAIAABAAAAAAgAAEAAAgAAAAAQAACAAAAABAAAIAABAAAAAHgEABAAAIAAAAAEAAAgAAEAAAAACAAAQAACAAAAABAAAIAAAAAEAAAgAAEAAAAACAAAQAACAAAAABAAACAAAQAAAAAIAABAAAIAAAAAEAAAgAAAAAQAACAAAQAAAAAIAABAAAIAAAAAEAAAgAAAAAQAACAAAEAAAgAAAAAQAACAAAAABAAAIAABAAAAAAgAAEAAAgAAAAAQAACAAAAABAAAIAABAAAAAAgAAEAAAIAAAAAEAAAgAAEAAAAACAAAQAPDQzbwbIAAgdPjFACAAIH74hQAgACB+/IUAIAAgeviFACAAIH78hQAgACAeAEIAEAAQPf4iABAAED3+QgAQABAPACEACACIHn8RAAgACAeAEAAEAIQDQAgAAgCix18IAAIA4gEgAgABANEAEAKAAIBwAAgBQABA9PiLAEAAQDgAhAAgACAcAEIAEAAQDgAhAAgABIAIABAACAAhACAAEABCAEAAIACEAIAAQACIAAABgAAQAgACAAEgBAA8AgJABAACAASAEAAEAAgAIQAIABAAQgAQACAARAAgAEAACAFAAIAAEAKAAAABIAIAAQACQAgAAgAEgBAABACYEAAEAALARAAgABAAJgQAAYAAMCEACAAEgAkBQAAgAEwEAAIAAWBCABAACAATAiAAQACYCAABAALAhAAIABAAJgRAAIAAMCEAAgAEgIkAEAAgAEwIgAAAAWBCAAQACAARAAgAEABCABAAIACEACAAEAAmBAABgAAwEQAIAASACQFAACAATAgAAgABYCIAEAAIABMCgABAAJgQAAEAAsCEAAgAEAAmAkAAgAAwIQACAASACQEQACAATAiAAAABYCIABAAIABMCIABAAJgQAAEAAsBEAAgAEAAmBEAAIADMhAAIAASAmRAAAYAAMBMBIAAQAGZCAAQAAsBMCIAAQACYiQAQAAgAMyGAAAABYCYEEAAgAMyEAAIABICZCEAAgAAwEwIIABAAZkIAAQACwEQACAAQACYEQACAADAhAAIABIAJARAAIABMBIAAQACYCQEQAAgAMyEAAgABYCYEQAAgAMxEAAgABICZEAABgAAwEwEgABAAZiIAAeAREABmQgABAALATAQgAEAAmAkABAAIADMRgAAAAWAmAhAAIADMRAACAASAmQBAAIAAMBMBCAAQAGYCAAEAAsBMBCAAEABmJgAQAAgAMxMACAAEgJkAAAGAADATACAAEABmAgAEAALATACAAEAAmAkA8AgIADMBgAAAAWAmABAAIADMHH8EAAgAMwGAAAABYCYAEAAgAMwcfwQACAAzxx8BAALATAAgAEAAmDn+CAAQAGaOPwIAzMzxRwAgAMwcfxAACAAzAQACAAFg5vCDAEAAmDn+IAAQAGYOPwgABICZ4w8CAAFg5vAjAEAAmDn+CAAQAGYOPwIABICZw48AAAFg5vgjAEAAmDn8CAAQAObwgwAAAWAOPwgAEADm+IMAAAFgDj8IABAA5vCDAEAAmDn+IAAQAGYOPwgABICZww8CAAFg5vCDAEAAmDn+IAAQAGYOPwgABICZw48AAAFgjj8IABAA5vCDAAABYA4/CAAQAObwgwAAAWCOPwgAEADm8IMAAAFgDj8IABAA5viDAAABYA4/CAAQAObwgwBAAJg5/iAAEABmDj8IAASAOfyAAEAAmMMPCAAEgDn+gABAAJjDDwgABIA5/CAAQACY4w8CAASAOfwgAEAAmMMPAgAEgDn8IABAAJjjDwIABIA5/CAAQACY/xkEAAgAxx8QACAAHH5AAIAAcPgBAYAAMMcfEAAIAHP4AQGAADCHHxAACABz+AEBgAAwxx8QAAgAc/gBAYAAMIcfBIBHQACY4w8CAASAww8IABAADj8gAEAAOPyAAAAB4PgDAgAEgMMPCAAQAA4/IABAADj+gAAAAeDwAwIABIDDDwgABIA5/IAAQACY4w8IAASAOfyAAEAAOPwAAgAB4PgDCAAEgMMPIAAQAA4/gEdAADj+gAAAAeDwAwIABIDDDwgAEAAOPyAAQAA4/oAAAAHg8AMCAASAww8IABABjj8gAKAaAL4rIAAgFAC+JyAAIBQAviMgACAWAb4fIAAgFAC+GyAAIBQAvhcgACAWAb4TIAAgFAC+DyAAIBQBvgkgACAWAb4FIAAgFAC+ASAAIBQB3h0QABAKAe8MCAAIRYC3BQQAhELAWwICACIh4N0AAQAACAAAQAAAAAIAABAAAIAAAAAEAAAgAAAAAQAACAAAQAAAAAIAABAAAIAAAAAEAAAgAAAAAQAAAgAAEAAAgAAAAAQAACAAAAABAAAIAABAAAAAAgAAEAAAgAAAAAQAACAAAAABAAAIAABAAAAAAgAABAAAIAAAAAEAAAgAAEAAAAACAAAQAACAAAAABAAAIAAAAAEAAAgAAEAAAAACAAAQAACAAAAABAAACAAAQAAAAAIAABAAAIAAAAAEAAAgAAAAAQAACAAAQAAAAAIAABAAAIAAAAAEAAAgAAAAAQAACAAAEAAeAQAEAAAgAAAAAQAACAAAQAAAAAIAABAAAIAAAAAEAAAgAAAAAQAACAAAQAAAAAIAABAAAIAAAAAEAAAIAABAAAAAAgAAEAAAgAAAAAQAACAAAAABAAAIAABAAAAAAgAAEAAAgAAAAAQAACAAAAABAAAIAAAQAACAAAAABAAAIAAAAAEAAAgAAEAAAAACAAAQAACAAAAABAAAIAAAAAEAAAgAAEAAAAACAAAQAAAgAAAAAQAACAAAQAAAAAIAABAAAIAAAAAEAAAgAAAAAQAACAAAQAAAAAIAABAAAIAAAAAEAAAgAABAAAAAAgAAEAAAgAAAAAQAACAAAAABAAB86QwAVC6VPazfTQwAAAAASUVORK5CYII=");
    // loadData fills this heading with the presentation name and fades it in.
    Element title = header.addElement("h2");
    title.addAttribute("id", "title");
  }

  /**
   * Only used when there is no ppt.html template; needs this.context set, since the meta tags,
   * common head and resource URLs all come from it.
   */
  private void addHeadSection(MainControl mainControl, Element html)
    throws Exception
  {
    Element head = html.addElement("head");
    addMetaTags(head);

    this.context.writeCommonHead(head);

    Element script = head.addElement("script");
    // getResourceDir ends with a separator, so the file name is appended directly.
    String file = new File(getResourceDir() + "jquery-1.11.1.min.js").getAbsolutePath();
    // readResource returns the reference that resolveUrl turns into the src URL; the same pattern
    // follows for the stylesheet.
    String resource = this.context.readResource(file, true, false);

    script.addAttribute("src", this.context.resolveUrl(resource));

    Element link = head.addElement("link");
    link.addAttribute("rel", "stylesheet");

    file = new File(getResourceDir() + "style1.css").getAbsolutePath();
    resource = this.context.readResource(file, true, false);
    link.addAttribute("href", this.context.resolveUrl(resource));
    // Copy protection adds CSS and handlers that block text selection, copying, the context menu
    // and dragging.
    if (mainControl.options.isCopyProtected()) {
      Element style = head.addElement("STYLE");
      style.addAttribute("type", "text/css");
      style.addAttribute("MEDIA", "screen");

      style.addCDATA("body {-moz-user-select: none;-webkit-user-select: none;-ms-user-select: none;");
      Element protection = head.addElement("script");
      protection.addAttribute("language", "JavaScript");
      protection.addCDATA("document.onselectstart=function()   {return   false;}\ndocument.oncopy=function()   {return   false;}\ndocument.oncontextmenu=function()   {return   false;}\ndocument.ondragstart=function()   {return   false;}");
    }
  }

  /**
   * Returns the ppt resource folder with a trailing separator, e.g. config dir /opt/app/Config
   * gives /opt/app/Config/ppt/.
   */
  private String getResourceDir()
  {
    String dir = SystemPaths.getConfigDir();
    // If neither the config directory nor the class path root is available, dir stays null and the
    // concat below throws. Inside export, that exception is caught and logged.
    if (dir == null) {
      // falls back to the Config folder beside the class path root
      String root = ResourceLocator.class.getClassLoader().getResource("").getFile();
      File rootFile = new File(root);
      if (rootFile.exists()) {
        dir = rootFile.getAbsolutePath().concat(File.separator).concat("Config");
      }
    }
    // The trailing separator lets callers append a bare file name such as style1.css.
    return dir.concat(File.separator).concat("ppt").concat(File.separator);
  }

  /**
   * The charset comes from the same context encoding that export sets on the output format.
   */
  private void addMetaTags(Element head) throws Exception {
    Element contentType = head.addElement("meta");
    contentType.addAttribute("http-equiv", "Content-Type");
    contentType.addAttribute("content", "text/html; charset=" + this.context.encoding);
    Element viewport = head.addElement("meta");
    viewport.addAttribute("Name", "viewport");
    viewport.addAttribute("content", "width=device-width, initial-scale=1.0");
  }

  /**
   * Clears per-export state and closes the output stream; export calls it from finally, so each
   * export starts with these fields unset.
   */
  public void release()
  {
    try
    {
      this.context = null;
      this.fileName = null;
      this.outputFormat = null;
      // The stream is set to null after closing so a second call does not close it again.
      if (this.outputStream != null) {
        this.outputStream.close();
        this.outputStream = null;
      }
    } catch (Exception e) {
        // A failure while closing is logged, not thrown, so it cannot replace an exception already
        // handled in export.
        ErrorLog.log(e);
    }
  }
}
